package pdf417;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

/**
 * Writes PDF417 only; any other format is rejected before encoding starts.
 */
public final class Pdf417Writer implements Writer {

  /**
   * Takes {@code byte[][]} matrix as input and creates a bit matrix, including optional white space (margin)
   * around it.
   *
   * @param input            a byte matrix of 0 and 1 values
   * @param marginWhiteSpace the margin white space (padding), width
   * @return a bit matrix of the input value
   */
  private static BitMatrix createBitMatrix(byte[][] input,
      int marginWhiteSpace) {

    // The margin is added on every side: a 100x20 input with margin 30 gives a 160x80 output.
    BitMatrix output = new BitMatrix(
        input[0].length + (marginWhiteSpace * 2),
        input.length + (marginWhiteSpace * 2));
    output.clear();
    // yOutput starts from output.getHeight() minus the margin minus one and counts down, so input rows are
    // written in reverse order.
    for (int y = 0, yOutput = output.getHeight() - marginWhiteSpace - 1;
         y < input.length; y++, yOutput--) {
      byte[] inputY = input[y];
      // Every row is assumed to be as long as row 0.
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the bytematrix
        if (inputY[x] == 1) {
          output.set(x + marginWhiteSpace, yOutput);
        }
      }
    }
    return output;
  }

  /**
   * Encodes content to a PDF 417 bit matrix.
   */
  private static BitMatrix encodeBitMatrix(PDF417 encoder,
      String content,
      int errorCorrectionLevel, int width, int height, int margin)
      throws WriterException {

    encoder.generateBarcodeLogic(content, errorCorrectionLevel);
    byte[][] originalScale =
        encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

    // Check if the output will be rotated
    boolean rotated = (height > width) != (originalScale[0].length < originalScale.length);
    // Rotation happens when the requested box is taller than wide but the matrix is not, or the
    // other way round. A square request counts as not taller.
    if (rotated) {
      originalScale = rotateMatrix(originalScale);
    }

    // Get the scaled matrix
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    // The smaller factor keeps both sides inside the request. For example, width 400, height 200
    // and a 100x30 matrix give scaleX 4, scaleY 6, scale 4.
    int scale = Math.min(scaleX, scaleY);

    // Without upscaling the unscaled matrix is used
    if (scale <= 1) {
      // When the request is smaller than the matrix, the unscaled matrix is returned anyway, so
      // the output can exceed width and height.
      return createBitMatrix(originalScale, margin);
    }

    byte[][] scaled = encoder.getBarcodeMatrix()
        .getScaledMatrix(scale, scale << 2);
    if (rotated) {
      // This must be rotated exactly as the unscaled one was, because the scale was computed on
      // the rotated sizes.
      scaled = rotateMatrix(scaled);
    }

    return createBitMatrix(scaled, margin);
  }

  /**
   * Transposes and inverts the input matrix.
   */
  private static byte[][] rotateMatrix(byte[][] input) {
    byte[][] output = new byte[input[0].length][input.length];
    for (int i = 0; i < input.length; i++) {
      // Input row i becomes output column length-1-i, so a 2x3 input gives a 3x2 output.
      int invertedIndex = input.length - i - 1;
      for (int j = 0; j < input[0].length; j++) {
        output[j][invertedIndex] = input[i][j];
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents,
      BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException(
          "Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();

    // Default values
    int errorCorrectionLevel = 2;
    // Error correction level 2 and a margin of 30 apply unless hints override them.
    int margin = 30;

    // Handle input parameters
    if (hints != null) {
      // Hint values are read through toString. A null value throws, and so does an unparsable
      // number, enum name or charset.
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(
            Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(com.google.zxing.pdf417.encoder.Compaction.valueOf(
            hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // The value must be a Dimensions, or the cast throws ClassCastException.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(
            dimensions.getMaxCols(),
            dimensions.getMinCols(),
            dimensions.getMaxRows(),
            dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer
            .parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(
            Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }

    return encodeBitMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

}
