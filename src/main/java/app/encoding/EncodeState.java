package app.encoding;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * The state an Encoder works on (ZXing's datamatrix EncoderContext): the message, the position in
 * it, the codewords written so far and the symbol that holds them.
 */
final class EncodeState {

  private final String msg;
  private final StringBuilder codewords;
  int pos;
  private int newEncoding = -1;
  private SymbolInfo symbolInfo;

  EncodeState(String msg) {
    this.msg = msg;
    this.codewords = new StringBuilder(msg.length());
  }

  String getMessage() {
    return msg;
  }

  char getCurrentChar() {
    return msg.charAt(pos);
  }

  StringBuilder getCodewords() {
    return codewords;
  }

  void writeCodewords(String codewords) {
    this.codewords.append(codewords);
  }

  void writeCodeword(char codeword) {
    this.codewords.append(codeword);
  }

  int getCodewordCount() {
    return this.codewords.length();
  }

  void signalEncoderChange(int encoding) {
    this.newEncoding = encoding;
  }

  boolean hasMoreCharacters() {
    return pos < msg.length();
  }

  SymbolInfo getSymbolInfo() {
    return symbolInfo;
  }

  void updateSymbolInfo(int len) {
    if (this.symbolInfo == null || len > this.symbolInfo.getDataCapacity()) {
      this.symbolInfo = SymbolInfo.lookup(len);
    }
  }

  void resetSymbolInfo() {
    this.symbolInfo = null;
  }
}
