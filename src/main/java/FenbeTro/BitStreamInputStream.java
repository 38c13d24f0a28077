/*
 * Adapts a bit reader to an InputStream: each read() first calls the refiller when the reader
 * reports empty, then returns the next eight bits as one value.
 */
package FenbeTro;

import java.io.IOException;
import java.io.InputStream;

class BitStreamInputStream extends InputStream {

  private BitReader bitSource = null;
  private BitRefiller refiller = null;

  public BitStreamInputStream(BitReader source, BitRefiller refiller) {
    bitSource = source;
    this.refiller = refiller;
  }

  @Override
  public int read() throws IOException {
    if (bitSource.isEmpty()) {
      refiller.refill();
    }
    return bitSource.readBits(8);
  }

}
