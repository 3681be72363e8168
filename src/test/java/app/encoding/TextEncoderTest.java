package app.encoding;

import static org.junit.Assert.assertEquals;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import org.junit.Test;

public class TextEncoderTest {

  @Test
  public void encodesAsZxingC40() {
    String text = "AIMAIMAIM";
    EncodeState state = new EncodeState(text);
    // ZXing's ASCII step latches to C40 (230) before this encoder takes over.
    state.writeCodeword((char) 230);

    new TextEncoder().encode(state);

    assertEquals(HighLevelEncoder.encodeHighLevel(text), state.getCodewords().toString());
  }
}
