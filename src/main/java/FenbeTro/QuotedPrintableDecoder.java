package FenbeTro;

class QuotedPrintableDecoder {

  /**
   * Unconsumed tail of the previous call, starting at an incomplete escape. It is empty after
   * input that ended on a complete sequence.
   */
  byte[] buffer = new byte[0];

  /**
   * Create the decoder.
   */
  public QuotedPrintableDecoder() {}

  /**
   * Decode a buffer of Quoted-Printable data. An incomplete escape sequence at
   * the end is kept and decoded together with the data of the next call.
   * 
   * @param quotedPrintableData Data to decode.
   * 
   * @return A decoded byte array.
   */
  public byte[] decode(byte[] quotedPrintableData, int offset, int len) {
    // Prepends the carried tail, so an escape split across two calls is decoded as a whole.
    byte[] joined = new byte[buffer.length + len];
    System.arraycopy(buffer, 0, joined, 0, buffer.length);
    System.arraycopy(quotedPrintableData, offset, joined, buffer.length, len);
    quotedPrintableData = joined;

    int x = 0;
    ByteArrayBuilder data = new ByteArrayBuilder();
    byte[] temp = new byte[2];
    while (x < quotedPrintableData.length) {
      // x only advances once a whole sequence has been consumed.
      int pos = x;
      byte ch = quotedPrintableData[pos++];
      if (ch == '=') {
        if (pos >= quotedPrintableData.length) {
          // A lone '=' at the end stays in the tail for the next call.
          break;
        }
        temp[0] = quotedPrintableData[pos++];
        if (temp[0] == '=') {
          // a second '=' must be followed by a line break and another character.
          if (pos + 2 >= quotedPrintableData.length) {
            break;
          }
          if (quotedPrintableData[pos++] == '\r' && quotedPrintableData[pos++] == '\n') {
            // detected a MIME line-feed.
            // Ignore it and increment past it.
            temp[0] = quotedPrintableData[pos++];
          } else {
            throw new IoException(1, "Protocol error.");
          }
        }
        if (pos >= quotedPrintableData.length) {
          break;
        }
        temp[1] = quotedPrintableData[pos++];
        // '=' followed by CRLF is a soft line break and yields no byte.
        if (temp[0] == '\r' && temp[1] == '\n') {
          // skip MIME stop char.
          x = pos;
          continue;
        }
        if ((temp[0] < '0' || temp[0] > '9') && (temp[0] < 'A' || temp[0] > 'F') && (temp[0] < 'a' || temp[0] > 'f')) {
          throw new IoException(1, "Protocol error.");
        }
        if ((temp[1] < '0' || temp[1] > '9') && (temp[1] < 'A' || temp[1] > 'F') && (temp[1] < 'a' || temp[1] > 'f')) {
          throw new IoException(1, "Protocol error.");
        }

        // convert hex to byte.
        byte numeral = (byte) (temp[0] - (temp[0] >= 'a' ? 'a' - 10 : (temp[0] >= 'A' ? 'A' - 10 : '0')));
        byte part1 = (byte) ((numeral << 4) & 0xF0);
        numeral = (byte) (temp[1] - (temp[1] >= 'a' ? 'a' - 10 : (temp[1] >= 'A' ? 'A' - 10 : '0')));
        byte part2 = (byte) (numeral & 0xF);

        data.append(part1 | part2);
      } else {
        data.append(ch);
      }
      x = pos;
    }
    // If a break left x on an '=', that partial escape is carried forward. An exception leaves the
    // previous tail unchanged.
    buffer = ByteUtil.copyOfRange(quotedPrintableData, x, quotedPrintableData.length - x);
    return data.toByteArray();
  }

}
