package app.encoding;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import java.lang.reflect.Method;

/** The look-ahead that picks the next encodation mode: ZXing's HighLevelEncoder.lookAheadTest. */
final class Sequences {

  private Sequences() {
  }

  static int lookAhead(CharSequence msg, int startpos, int currentMode) {
    // ZXing keeps lookAheadTest package-private, so it is reached by reflection.
    try {
      Method test = HighLevelEncoder.class.getDeclaredMethod("lookAheadTest", CharSequence.class, int.class, int.class);
      test.setAccessible(true);
      return (Integer) test.invoke(null, msg, startpos, currentMode);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
