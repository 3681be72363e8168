/*
 * Checks that Pdf417Writer encodes text exactly as zxing's own PDF417Writer does, given the same
 * size and error-correction and margin hints.
 */
package pdf417;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class Pdf417WriterTest {

  @Test
  public void encodesTextAsZxingWithGivenLevelAndSize() throws Exception {
    Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    hints.put(EncodeHintType.ERROR_CORRECTION, 4);
    hints.put(EncodeHintType.MARGIN, 10);

    BitMatrix matrix = new Pdf417Writer().encode("Buy milk, 2 bottles", BarcodeFormat.PDF_417, 200, 400, hints);

    // BitMatrix equality compares the width, the height and every bit.
    assertEquals(new PDF417Writer().encode("Buy milk, 2 bottles", BarcodeFormat.PDF_417, 200, 400, hints), matrix);
  }
}
