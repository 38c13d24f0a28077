package FenbeTro;

/** Number to byte conversions in the little-endian order of TDS. */
class ByteConverter {
	public static byte[] toBytes(short value) {
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}
}
