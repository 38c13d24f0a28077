package FenbeTro;

/**
 * Inflater is used to decompress data that has been compressed in the "deflate" format.
 * 
 * Compressed input is added with setInput() and decompressed into a buffer with inflate().
 */
public class DeflateInflater
{
  /**
   * Static and shared, yet refilled by initTables in every constructor. Length index i serves
   * length symbol 257+i. Distance tables are indexed by the decoded distance code.
   */
  protected static int[] LENGTH_BASE = new int[29];
  protected static int[] LENGTH_EXTRA = new int[29];
  protected static int[] DIST_BASE = new int[32];
  protected static int[] DIST_EXTRA = new int[32];

  /**
   * The current decoder state.
   */
  protected int state;

  /**
   * phase holds the resume point (10-13) inside decodeBlock. The match fields carry partial
   * results across calls.
   */
  int phase, extraBits = 0, matchLength = 0, matchDistance = 0, blockLength = 0;

  protected BitReader  input;
  private boolean      lastBlock = false;
  protected OutputWindow window;

  protected int        totalIn;
  protected int        totalOut;

  /**
   * Fills the length and distance tables.
   */
  protected void initTables()
  {
    int lenPtr = 0;
    // For example, symbol 266 gives index 9, base 13 and 1 extra bit, so lengths 13-14. The last
    // entry, 258, takes no extra bits.
    LENGTH_BASE[lenPtr++] = 3;
    LENGTH_BASE[lenPtr++] = 4;
    LENGTH_BASE[lenPtr++] = 5;
    LENGTH_BASE[lenPtr++] = 6;
    LENGTH_BASE[lenPtr++] = 7;
    LENGTH_BASE[lenPtr++] = 8;
    LENGTH_BASE[lenPtr++] = 9;
    LENGTH_BASE[lenPtr++] = 10;
    LENGTH_BASE[lenPtr++] = 11;
    LENGTH_BASE[lenPtr++] = 13;
    LENGTH_BASE[lenPtr++] = 15;
    LENGTH_BASE[lenPtr++] = 17;
    LENGTH_BASE[lenPtr++] = 19;
    LENGTH_BASE[lenPtr++] = 23;
    LENGTH_BASE[lenPtr++] = 27;
    LENGTH_BASE[lenPtr++] = 31;
    LENGTH_BASE[lenPtr++] = 35;
    LENGTH_BASE[lenPtr++] = 43;
    LENGTH_BASE[lenPtr++] = 51;
    LENGTH_BASE[lenPtr++] = 59;
    LENGTH_BASE[lenPtr++] = 67;
    LENGTH_BASE[lenPtr++] = 83;
    LENGTH_BASE[lenPtr++] = 99;
    LENGTH_BASE[lenPtr++] = 115;
    LENGTH_BASE[lenPtr++] = 131;
    LENGTH_BASE[lenPtr++] = 163;
    LENGTH_BASE[lenPtr++] = 195;
    LENGTH_BASE[lenPtr++] = 227;
    LENGTH_BASE[lenPtr++] = 258;

    lenPtr = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 0;
    LENGTH_EXTRA[lenPtr++] = 1;
    LENGTH_EXTRA[lenPtr++] = 1;
    LENGTH_EXTRA[lenPtr++] = 1;
    LENGTH_EXTRA[lenPtr++] = 1;
    LENGTH_EXTRA[lenPtr++] = 2;
    LENGTH_EXTRA[lenPtr++] = 2;
    LENGTH_EXTRA[lenPtr++] = 2;
    LENGTH_EXTRA[lenPtr++] = 2;
    LENGTH_EXTRA[lenPtr++] = 3;
    LENGTH_EXTRA[lenPtr++] = 3;
    LENGTH_EXTRA[lenPtr++] = 3;
    LENGTH_EXTRA[lenPtr++] = 3;
    LENGTH_EXTRA[lenPtr++] = 4;
    LENGTH_EXTRA[lenPtr++] = 4;
    LENGTH_EXTRA[lenPtr++] = 4;
    LENGTH_EXTRA[lenPtr++] = 4;
    LENGTH_EXTRA[lenPtr++] = 5;
    LENGTH_EXTRA[lenPtr++] = 5;
    LENGTH_EXTRA[lenPtr++] = 5;
    LENGTH_EXTRA[lenPtr++] = 5;
    LENGTH_EXTRA[lenPtr++] = 0;

    // Only 30 of the 32 slots are written, so entries 30 and 31 stay 0. The farthest reach is
    // 24577 + 8191 (13 extra bits) = 32768.
    int distPtr = 0;
    DIST_BASE[distPtr++] = 1;
    DIST_BASE[distPtr++] = 2;
    DIST_BASE[distPtr++] = 3;
    DIST_BASE[distPtr++] = 4;
    DIST_BASE[distPtr++] = 5;
    DIST_BASE[distPtr++] = 7;
    DIST_BASE[distPtr++] = 9;
    DIST_BASE[distPtr++] = 13;
    DIST_BASE[distPtr++] = 17;
    DIST_BASE[distPtr++] = 25;
    DIST_BASE[distPtr++] = 33;
    DIST_BASE[distPtr++] = 49;
    DIST_BASE[distPtr++] = 65;
    DIST_BASE[distPtr++] = 97;
    DIST_BASE[distPtr++] = 129;
    DIST_BASE[distPtr++] = 193;
    DIST_BASE[distPtr++] = 257;
    DIST_BASE[distPtr++] = 385;
    DIST_BASE[distPtr++] = 513;
    DIST_BASE[distPtr++] = 769;
    DIST_BASE[distPtr++] = 1025;
    DIST_BASE[distPtr++] = 1537;
    DIST_BASE[distPtr++] = 2049;
    DIST_BASE[distPtr++] = 3073;
    DIST_BASE[distPtr++] = 4097;
    DIST_BASE[distPtr++] = 6145;
    DIST_BASE[distPtr++] = 8193;
    DIST_BASE[distPtr++] = 12289;
    DIST_BASE[distPtr++] = 16385;
    DIST_BASE[distPtr++] = 24577;

    distPtr = 0;
    DIST_EXTRA[distPtr++] = 0;
    DIST_EXTRA[distPtr++] = 0;
    DIST_EXTRA[distPtr++] = 0;
    DIST_EXTRA[distPtr++] = 0;
    DIST_EXTRA[distPtr++] = 1;
    DIST_EXTRA[distPtr++] = 1;
    DIST_EXTRA[distPtr++] = 2;
    DIST_EXTRA[distPtr++] = 2;
    DIST_EXTRA[distPtr++] = 3;
    DIST_EXTRA[distPtr++] = 3;
    DIST_EXTRA[distPtr++] = 4;
    DIST_EXTRA[distPtr++] = 4;
    DIST_EXTRA[distPtr++] = 5;
    DIST_EXTRA[distPtr++] = 5;
    DIST_EXTRA[distPtr++] = 6;
    DIST_EXTRA[distPtr++] = 6;
    DIST_EXTRA[distPtr++] = 7;
    DIST_EXTRA[distPtr++] = 7;
    DIST_EXTRA[distPtr++] = 8;
    DIST_EXTRA[distPtr++] = 8;
    DIST_EXTRA[distPtr++] = 9;
    DIST_EXTRA[distPtr++] = 9;
    DIST_EXTRA[distPtr++] = 10;
    DIST_EXTRA[distPtr++] = 10;
    DIST_EXTRA[distPtr++] = 11;
    DIST_EXTRA[distPtr++] = 11;
    DIST_EXTRA[distPtr++] = 12;
    DIST_EXTRA[distPtr++] = 12;
    DIST_EXTRA[distPtr++] = 13;
    DIST_EXTRA[distPtr++] = 13;
  }

  /**
   * Creates a new inflater.
   */
  public DeflateInflater()
  {
    initTables();
    totalOut = totalIn = 0;
    input = new BitReader();
    // The window size equals the farthest distance the tables can yield, 32768.
    window = new OutputWindow(32768);
    state = 0;
  }

  /**
   * Returns the amount of bytes available for immediate reading.
   * 
   * @return The amount of bytes available (for reading...)
   */
  public int getAvailableBytes()
  {
    return window.available();
  }

  // Decoding tables
  private DynamicDecoder dynamicDecoder;
  private HuffmanTable literalTable;
  private HuffmanTable distanceTable;

  /**
   * Decodes huffman encoded symbols into the output window.
   * 
   * @return false if more input is needed, true otherwise.
   */
  private boolean decodeBlock()
  {
    int free = window.freeSpace();

    // 258 is the longest match length, so any match fits while at least 258 bytes stay free.
    while (free >= 258)
    {
      int symb;
      switch (phase)
      {
      case 10: // check_for_sym:
        // Only 0-255 are literals. The value -1 (more input needed) and symbols 256 and up have
        // bits above 0xff and end the loop.
        while (((symb = literalTable.decode(input)) & ~0xff) == 0)
        {
          window.write(symb);
          if (--free < 258)
            return true;
        }

        if (symb == -1)
          return false;

        if (symb == 256)
        { // end of block
          state = 0;
          return true;
        }

        matchLength = LENGTH_BASE[symb - 257];
        extraBits = LENGTH_EXTRA[symb - 257];
        phase = 11;
      // Cases fall through on purpose. If input runs out, phase keeps the current step so the next
      // call resumes there.
      case 11: // has_length:
        if (extraBits > 0)
        {
          // Bits are peeked and skipped only on success, so short input consumes nothing.
          if ((symb = input.peekBits(extraBits)) < 0)
            return false;
          matchLength += symb;
          input.skipBits(extraBits);
        }
        phase = 12;
      case 12: // haveLength
        symb = distanceTable.decode(input);
        if (symb == -1)
          return false;

        matchDistance = DIST_BASE[symb];
        extraBits = DIST_EXTRA[symb];
        phase = 13;
      case 13: // HaveDist:
        // When there is too little room, phase stays 13 and the caller drains output before the
        // copy.
        if (matchLength > free)
          return true;

        if (extraBits > 0)
        {
          if ((symb = input.peekBits(extraBits)) < 0)
            return false;
          matchDistance += symb;
          input.skipBits(extraBits);
        }
        window.copyFrom(matchLength, matchDistance);
        free -= matchLength;
        phase = 10;
        break;
      default:
      }
    }
    return true;
  }

  /**
   * Decodes the next output block.
   * 
   * @return false if input is needed.
   * @throws InflaterException
   */
  protected boolean decodeStep() throws InflaterException
  {
    try
    {
      switch (state)
      {
      case 0: // START
        // Once the final block has ended, the next START goes to FINISHED.
        if (lastBlock)
        {
          state = 7;
          return false;
        }

        // Bit 0 is the final-block flag and bits 1-2 are the block type. Type 3 is rejected.
        int type = input.readBits(3);
        if (type == -1)
          return false;

        lastBlock = (type & 1) == 1;
        switch (type >> 1)
        {
        case 0: // stored
          input.alignToByte();
          state = 1;
          return true;

        case 1: // fixed
          literalTable = HuffmanTable.fixedLiteral();
          distanceTable = HuffmanTable.fixedDistance();
          state = 8;
          phase = 10;
          return true;
        case 2: // dynamic
          state = 6;
          dynamicDecoder = new DynamicDecoder();
          return true;
        default:
          throw new InflaterException(101, "Unknown block type.");
        }
      case 1: // STORED_LEN1
        if ((blockLength = input.readBits(16)) == -1)
          return false;
        state = 2;
      case 2: // STORED_LEN2
        int len = input.readBits(16);
        if (len == -1)
          return false;
        // The second length must be the one's complement of the first. For example, length 5 needs
        // 0xFFFA.
        if (len != (blockLength ^ 0xffff))
          throw new InflaterException(101, "Bad length.");
        state = 3;
      case 3: // STORED
        int copied = window.copyStored(input, blockLength);
        blockLength -= copied;
        if (blockLength == 0)
        {
          state = 0;
          return true; // we're done now
        }
        // A partial copy continues only while input remains.
        return !input.needsInput();
      case 6: // DYN_HEADER
        if (!dynamicDecoder.readTables(input))
          return false;
        literalTable = dynamicDecoder.literalTable();
        distanceTable = dynamicDecoder.distanceTable();
        state = 8;
        phase = 10;
      case 8: // BLOCKDATA
        return decodeBlock();
      case 7: // FINISHED
        return false;
      }
      throw new InflaterException(199, "End of case statement!");

    }
    catch (Exception e)
    {
      // Every exception, including the ones thrown above, is reported here as code 101 with this
      // message.
      throw new InflaterException(101, "Error decoding compressed data.");
    }
  }

  /**
   * Adds compressed input.
   * 
   * @param buf
   *          The buffer holding the compressed data
   * @param off
   *          The offset into the buffer to read from
   * @param len
   *          The number of bytes to read from this offset onwards
   * 
   * @throws InflaterException
   */
  public void setInput(byte[] buf, int off, int len) throws InflaterException
  {
    input.addInput(buf, off, len);
    // Counts the bytes supplied, not the bytes the decoder has consumed.
    totalIn += len;
  }

  /**
   * Inflates the decompressed stream to the specified buffer.
   * 
   * @param buf
   *          The destination buffer to write to
   * @param off
   *          The offset on the destination buffer to start from
   * @param len
   *          The length available for writing
   * 
   * @throws InflaterException
   *           if len is not positive or the data cannot be decoded
   * @return The number of bytes written to the buffer
   */
  public int inflate(byte[] buf, int off, int len) throws InflaterException
  {
    // A zero or negative length is rejected before any output is read.
    if (len <= 0)
      throw new InflaterException(199, "Can't inflate <= 0 bytes of input!");
    
    int count = 0;
    int more;
    
    do {
      more = window.readOutput(buf, off, len);
      off += more;
      count += more;
      totalOut += more;
      len -= more;
      
      if (len == 0)
      {
        // When the buffer is full and the window is empty, one more step lets the decoder advance,
        // for example to register the end of a block. Its result is not used.
        if (window.available() <= 0)
          decodeStep();
        
        return count;
      }
    }
    while (decodeStep() || (window.available() > 0));
    
    return count;
  }
}
