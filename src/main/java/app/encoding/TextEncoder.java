package app.encoding;

/**
 * Internal encoding logic.
 *
 */
class TextEncoder implements Encoder {

  private int rollbackAndEncode(EncodeState state, StringBuilder buffer, StringBuilder buffer2, int c) {
    int length = buffer.length();
    buffer.delete(length - c, length);

    state.pos -= 1;
    c = encodeChar(state.getCurrentChar(), buffer2);
    state.resetSymbolInfo();

    return c;
  }

  private static String decodeTriplet(CharSequence codeWords, int startPos) {
    int cw1 = (codeWords.charAt(startPos) * 1600 + codeWords.charAt(startPos + 1) * 40 + codeWords.charAt(startPos + 2) + 1);
    char c1 = (char) (cw1 / 256);
    char c2 = (char) (cw1 % 256);
    return new String(new char[]{c1, c2});
  }

  static void writeTriplet(EncodeState state, StringBuilder buffer) {
    state.writeCodewords(decodeTriplet(buffer, 0));
    buffer.delete(0, 3);
  }

  @Override
  public void encode(EncodeState state) {
    StringBuilder buffer = new StringBuilder();
    while (state.hasMoreCharacters()) {
      char c = state.getCurrentChar();
      state.pos = state.pos + 1;
      int c1 = encodeChar(c, buffer);

      int unwritten = (buffer.length() / 3) << 1;

      int curCodewords = state.getCodewordCount() + unwritten;
      state.updateSymbolInfo(curCodewords);
      int remainingCodewords = state.getSymbolInfo().getDataCapacity() - curCodewords;
      if (!state.hasMoreCharacters()) {
        // Check for pad
        StringBuilder buffer2 = new StringBuilder();
        if (buffer.length() % 3 == 2) {
          if (remainingCodewords < 2 || remainingCodewords > 2) {
            c1 = rollbackAndEncode(state, buffer, buffer2, c1);
          }
        }
        while (buffer.length() % 3 == 1 && (c1 <= 3 && remainingCodewords != 1 || c1 > 3)) {
          c1 = rollbackAndEncode(state, buffer, buffer2, c1);
        }
        break;
      } else {
        // Leave this mode when the look-ahead picks another one
        if (buffer.length() % 3 == 0) {
          int newMode = Sequences.lookAhead(state.getMessage(), state.pos, getCodeLength());
          if (newMode != getCodeLength()) {
            state.signalEncoderChange(0);
            break;
          }
        }
      }
    }
    finish(state, buffer);
  }

  /**
   * Appends the values for one character to the buffer
   *
   * param c      the character to be encoded
   * param sb     value buffer
   * return int   number of values appended
   */
  int encodeChar(char c, StringBuilder sb) {
    if (c == ' ') {
      sb.append('\u0003');
      return 1;
    }
    if (c >= '0' && c <= '9') {
      sb.append((char) (c - 48 + 4));
      return 1;
    }
    if (c >= 'A' && c <= 'Z') {
      sb.append((char) (c - 65 + 14));
      return 1;
    }
    if (c < ' ') {
      sb.append('\u0000');
      sb.append(c);
      return 2;
    }
    if (c <= '/') {
      sb.append('\u0001');
      sb.append((char) (c - 33));
      return 2;
    }
    if (c <= '@') {
      sb.append('\u0001');
      sb.append((char) (c - 58 + 15));
      return 2;
    }
    if (c <= '_') {
      sb.append('\u0001');
      sb.append((char) (c - 91 + 22));
      return 2;
    }
    if (c <= 127) {
      sb.append('\u0002');
      sb.append((char) (c - 96));
      return 2;
    } else {
      sb.append("\u0001\u001e");
      int c2 = 0;
      c2 += 2;
      c2 += encodeChar((char) (c - 128), sb);
      return c2;
    }
  }

  public int getCodeLength() {
    return 1;
  }

  void finish(EncodeState state, StringBuilder buffer) {
    // Write remaining data
    // Handle leftovers
    int unwritten = (buffer.length() / 3) << 1;

    int rest = buffer.length() % 3;

    int curCodewords = state.getCodewordCount() + unwritten;
    state.updateSymbolInfo(curCodewords);
    int remainingCodewords = state.getSymbolInfo().getDataCapacity() - curCodewords;
    if (rest == 2) {
      buffer.append('\u0000'); // Shift 1

      while (buffer.length() >= 3) {
        writeTriplet(state, buffer);
      }
      if (state.hasMoreCharacters()) {
        state.writeCodeword('\u00fe'); // Latch to ASCII
      }
    } else if (remainingCodewords == 1 && rest == 1) {
      while (buffer.length() >= 3) {
        writeTriplet(state, buffer);
      }
      if (state.hasMoreCharacters()) {
        state.writeCodeword('\u00fe'); // Latch to ASCII
      }
      state.pos = state.pos - 1;
    } else if (rest == 0) {
      while (buffer.length() >= 3) {
        writeTriplet(state, buffer);
      }
      if (remainingCodewords > 0 || state.hasMoreCharacters()) {
        state.writeCodeword('\u00fe'); // Latch to ASCII
      }
    } else {
      throw new IllegalStateException("Unexpected case. Please report!");
    }
    state.signalEncoderChange(0);
  }

}
