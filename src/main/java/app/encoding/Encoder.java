package app.encoding;

/** One Data Matrix encodation mode: encodes from the state's position, as ZXing's datamatrix Encoder. */
interface Encoder {

  void encode(EncodeState state);
}
