/*
 * Holds header fields as public mutable fields with defaults: zero numbers, null strings and
 * arrays, except salt and key, preallocated at four and six bytes. The getters unpack bits from
 * the four flag bytes, each shifting right and then masking off the wanted bits.
 */
package FenbeTro;

public class FileHeader {
  public long createdTime = 0;
  public long modifiedTime = 0;
  public long accessedTime = 0;
  public long changedTime = 0;
  public long allocatedSize = 0;
  public long dataSize = 0;
  // Packed bit fields, read through the getters below.
  public byte flags1 = 0;
  public byte flags2 = 0;
  public byte flags3 = 0;
  public byte flags4 = 0;
  public int count = 0;
  public byte[] salt = new byte[4];
  public String name = null;
  public String path = null;
  public String label = null;
  public String title = null;
  public String owner = null;
  public SourceEntry[] sources = null;
  public String comment = null;
  public String version = null;
  public String extra = null;
  public byte[] key = new byte[6];
  public byte[] payload = null;
  public String tag = null;
  public String note = null;
  public long serial = 0;
  public byte getFlagOne() {
      return (byte) (0x01 & flags1);
  }
  
  public byte getFlagTwo() {
      // >>> binds tighter than &, so this is 0x01 & (flags1 >>> 1); flags1 is widened to int with
      // its sign first, but the mask drops the extra bits.
      return (byte) (0x01 & flags1 >>> 1);
  }
  
  public byte getFlagBits() {
      // Two-bit field in bits 2 and 3: flags1 = 0x0C gives 3, and 0x04 gives 1.
      return (byte) (0x03 & flags1 >>> 2);
  }
  
  public byte getFlagFour() {
      return (byte) (0x01 & flags1 >>> 4);
  }
  
  public byte getFlagFive() {
      return (byte) (0x01 & flags1 >>> 5);
  }
  
  public byte getFlagSix() {
      return (byte) (0x01 & flags1 >>> 6);
  }
  
  public byte getHighFlagOne() {
      // Bit 7 of flags2; a negative byte such as 0x80 widens to 0xFFFFFF80, and after the shift
      // the mask still yields 1.
      return (byte) (0x01 & flags2 >>> 7);
  }
  
  public byte getLowFlagOne() {
      return (byte) (0x01 & flags2);
  }
  
  public byte getLowFlagTwo() {
      return (byte) (0x01 & flags2 >>> 1);
  }
  
  public byte getLowFlagThree() {
      return (byte) (0x01 & flags2 >>> 2);
  }
  
  public byte getLowFlagFour() {
      return (byte) (0x01 & flags2 >>> 3);
  }
  
  public byte getLowBits() {
      // Three-bit field in bits 4 to 6: flags2 = 0x50 gives 5.
      return (byte) (0x07 & flags2 >>> 4);
  }
  
  public byte getHighFlagTwo() {
      return (byte) (0x01 & flags2 >>> 7);
  }
  
  public byte getNibble() {
      // Low four bits of flags3: 0xA7 gives 7, whatever the sign of the byte.
      return (byte) (0x0F & flags3);
  }
  
  public byte getThirdFlagFive() {
      return (byte) (0x01 & flags3 >>> 4);
  }
  
  public byte getThirdFlagSix() {
      return (byte) (0x01 & flags3 >>> 5);
  }
  
  public byte getFourthFlagOne() {
      return (byte) (0x01 & flags4);
  }
  
  public byte getFourthFlagTwo() {
      return (byte) (0x01 & flags4 >>> 1);
  }
  
  public byte getFourthFlagThree() {
      return (byte) (0x01 & flags4 >>> 2);
  }
  
  public byte getFourthFlagFour() {
      return (byte) (0x01 & flags4 >>> 3);
  }
  
  public byte getFourthFlagFive() {
      return (byte) (0x01 & flags4 >>> 4);
  }
}
