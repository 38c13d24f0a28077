/*
 * Holds one image block's tag, text, count, payload, offset, flags, dimensions and format, which
 * initialize sets together and the getters read back.
 */
package FenbeTro;

public class ImageBlock extends Block {

  private byte tag;
  private String text;
  private int count;
  private byte[] payload;
  private int offset;
  private int flags;
  private int width;
  private int height;
  private String format;
  
  /**
   * Assigns all nine fields and always returns 0; the payload array is kept by reference, so later
   * changes made by the caller show through getPayload.
   */
  public int initialize(byte tag, String text, int count, byte[] payload,
            int offset, int flags, int width, int height, String format)
  {
    this.tag = tag;
    this.count = count;
    this.flags = flags;
    this.width = width;
    this.height = height;
    this.offset = offset;
    this.payload = payload;
    this.text = text;
    this.format = format;
    
    return 0;
  }

  public byte getTag() {
    return this.tag;
  }

  public String getText() {
    return this.text;
  }

  public int getCount() {
    return this.count;
  }

  public byte[] getPayload() {
    return this.payload;
  }

  public int getFlags() {
    return this.flags;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public String getFormat() {
    return this.format;
  }

  /**
   * With flags 6, hasFlag(4) gives 4, which is true, and hasFlag(1) gives 0, which is false; a
   * mask that hits the sign bit yields a negative AND and so false.
   */
  public boolean hasFlag(int flag) {
    return (flags & flag) > 0;
  }

}
