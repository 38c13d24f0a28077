package FenbeTro;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/** Byte and text helpers, and the hashing behind TokenGenerator. */
class CryptoUtil
{
	static String normalizeFileName(String name)
	{
		return name == null ? "" : name;
	}

	static byte[] encode(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Text of len bytes from off; a negative len gives "". */
	static String decode(byte[] b, int off, int len)
	{
		return new String(b, off, Math.max(0, len), StandardCharsets.UTF_8);
	}

	static String bytesToString(byte[] b, int off, int len)
	{
		return decode(b, off, len);
	}

	/** Unsigned big-endian number of len bytes. */
	static int readInt(byte[] b, int off, int len)
	{
		int value = 0;
		for (int i = off; i < off + len; i++)
			value = value << 8 | b[i] & 0xff;
		return value;
	}

	static boolean sameText(String a, String b)
	{
		return StringUtil.equalsIgnoreCase(a, b);
	}

	/** SHA-256 of the text. */
	static byte[] hash(String text)
	{
		return digest().digest(encode(text));
	}

	/** SHA-256 of data followed by value in four big-endian bytes. */
	static byte[] mix(int value, byte[] data)
	{
		MessageDigest md = digest();
		md.update(data);
		return md.digest(ByteBuffer.allocate(4).putInt(value).array());
	}

	/** URL-safe Base64 without padding. */
	static String encode(byte[] data)
	{
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	private static MessageDigest digest()
	{
		try
		{
			return MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
