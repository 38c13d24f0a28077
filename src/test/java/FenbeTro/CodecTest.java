/*
 * Checks the raw-deflate codecs and the quoted-printable decoder by round trips, with the JDK
 * Deflater and Inflater as the other side. The sample mixes a repeated phrase, random bytes and
 * one long run of 'x'. The inflate helper feeds compressed bytes in slices, and compress does the
 * same with plain bytes; each drains all output before giving the next slice. Uneven slices make
 * the codecs resume in the middle of a stream. The bit-reader test checks that a byte can be
 * assembled across a refill, and the decoder test checks escapes split between calls.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

/** DeflateInflater, LzCompressor and QuotedPrintableDecoder. */
class CodecTest
{
	/** 300 KB of text with random bytes and a long run: more than the window holds. */
	private static byte[] sample()
	{
		// A fixed seed of 7 makes the sample the same on every run, so a failure can be repeated.
		Random r = new Random(7);
		byte[] data = new byte[300000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (r.nextInt(8) == 0 ? r.nextInt(256) : "the quick brown fox ".charAt(i % 20));
		// The end index is exclusive, so indices 1000 to 119999 become one 119000-byte run of 'x'
		// that overwrites the mix there.
		Arrays.fill(data, 1000, 120000, (byte) 'x');
		return data;
	}

	/** Feeds z to a DeflateInflater in pieces of chunk bytes. */
	private static byte[] inflate(byte[] z, int chunk) throws InflaterException
	{
		DeflateInflater inflater = new DeflateInflater();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int i = 0; i < z.length; i += chunk)
		{
			// Each slice is at most chunk bytes; the last is shorter, e.g. 7 bytes in chunks of 5
			// are fed as 5 and then 2.
			inflater.setInput(z, i, Math.min(chunk, z.length - i));
			// The helper keeps calling inflate until it returns 0 or less, so the next slice is
			// given only after the current one's output is drained.
			for (int n; (n = inflater.inflate(buf, 0, buf.length)) > 0;)
				out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Gives all but the last piece in chunks drained one by one; the last is still pending at finish. */
	private static byte[] compress(byte[] data, int chunk) throws IoException
	{
		LzCompressor compressor = new LzCompressor();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int i = 0;
		// The loop runs only while more than chunk bytes remain, which leaves a final slice of 1
		// to chunk bytes for the setInput before finish; with chunk equal to data.length the body
		// never runs.
		for (; data.length - i > chunk; i += chunk)
		{
			compressor.setInput(data, i, chunk);
			// Draining until needsInput reports true means each chunk is used up before the next
			// setInput replaces it.
			while (!compressor.needsInput())
				out.write(buf, 0, compressor.deflate(buf, 0, buf.length));
		}
		compressor.setInput(data, i, data.length - i);
		compressor.finish();
		while (!compressor.finished())
			out.write(buf, 0, compressor.deflate(buf, 0, buf.length));
		return out.toByteArray();
	}

	@Test
	void jdkDeflaterOutputInflatesInAnyChunks() throws Exception
	{
		byte[] data = sample();
		for (int level : new int[] { 0, 9 })
		{
			// With nowrap set to true, the Deflater writes raw deflate with no zlib header. Level
			// 0 gives stored blocks and level 9 gives compressed ones, so both paths of the
			// inflater are exercised.
			Deflater deflater = new Deflater(level, true);
			deflater.setInput(data);
			deflater.finish();
			// The 1000 spare bytes leave room for stored-block overhead at level 0, where the
			// output is larger than the input.
			byte[] z = new byte[data.length + 1000];
			int len = 0;
			while (!deflater.finished())
				len += deflater.deflate(z, len, z.length - len);
			z = Arrays.copyOf(z, len);
			// Slices of one byte make the inflater stop and resume at every byte boundary, which
			// includes the middle of codes and headers.
			assertArrayEquals(data, inflate(z, 1));
			assertArrayEquals(data, inflate(z, 5000));
		}
		byte[] small = "abcabcabcabc, a short text".getBytes(StandardCharsets.US_ASCII);
		// A short text with repeats goes once through LzCompressor and back, with all of it given
		// before finish.
		assertArrayEquals(small, inflate(compress(small, small.length), 1));
		// block type 3 does not exist
		assertEquals(101, assertThrows(InflaterException.class, () -> inflate(new byte[] { 7 }, 1)).getCode());
	}

	@Test
	void lzCompressorWritesRawDeflate() throws Exception
	{
		byte[] data = sample();
		// one 300 KB input, then 40000-byte chunks: both used to overrun the window
		for (int chunk : new int[] { data.length, 40000 })
		{
			byte[] z = compress(data, chunk);
			// The output must be under half the input, e.g. under 150000 bytes for the 300000-byte
			// sample.
			assertTrue(z.length < data.length / 2);
			Inflater inflater = new Inflater(true);
			// In nowrap mode the JDK Inflater needs one extra dummy byte after the raw stream, so
			// the input is padded by one zero byte.
			inflater.setInput(Arrays.copyOf(z, z.length + 1));
			// The buffer has one spare byte, so output longer than data would show as a count
			// above data.length.
			byte[] back = new byte[data.length + 1];
			assertEquals(data.length, inflater.inflate(back));
			assertArrayEquals(data, Arrays.copyOf(back, data.length));
			// The whole stream is given in one slice, the opposite extreme of the byte-by-byte
			// cases.
			assertArrayEquals(data, inflate(z, z.length));
		}
		// a full window that ends in a 3-byte repeat followed one byte later by a 258-byte repeat
		data = new byte[65535];
		// Seed 5 gives repeatable random bytes that do not compress, so the only matches are the
		// two planted below.
		new Random(5).nextBytes(data);
		// The 258 bytes at 65276..65533 are copied to 64275, so they repeat from 1001 bytes back
		// and stop one byte before the end.
		System.arraycopy(data, 65276, data, 64275, 258);
		// The bytes 65275..65277 now also appear at 60000, 5275 back, so a 3-byte match begins one
		// byte before the 258-byte one.
		System.arraycopy(data, 65275, data, 60000, 3);
		assertArrayEquals(data, inflate(compress(data, data.length), 1000));
	}

	@Test
	void bitStreamReadsAByteAcrossARefill() throws Exception
	{
		BitReader bits = new BitReader();
		bits.addInput(new byte[] { (byte) 0xab }, 0, 1);
		// Consumes the low 3 bits of 0xab, which leaves 5 bits buffered.
		bits.readBits(3);
		// The supplier adds 0xcd to the same BitReader, so it is the refill the stream uses once
		// the buffered bits run out.
		BitStreamInputStream in = new BitStreamInputStream(bits, () -> bits.addInput(new byte[] { (byte) 0xcd }, 0, 1));
		// Bits are taken low first: the 5 leftover bits of 0xab (171 >>> 3 = 21) form the low part
		// and the low 3 bits of 0xcd (5) go above them, giving 21 | 5 << 5 = 181.
		assertEquals(0xab >>> 3 | (0xcd & 7) << 5, in.read());
	}

	@Test
	void quotedPrintableEscapesSplitAcrossCalls()
	{
		QuotedPrintableDecoder decoder = new QuotedPrintableDecoder();
		byte[] text = "caf=C3=A9 =\r\nna=3d".getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The cuts give "caf=C", "3=A9 =", "\r\nna=" and "3d". This splits a hex escape after its
		// first digit, the soft line break after its '=', and "=3d" after its '='.
		int[] cuts = { 0, 5, 11, 16, text.length };
		for (int i = 1; i < cuts.length; i++)
			out.writeBytes(decoder.decode(text, cuts[i - 1], cuts[i] - cuts[i - 1]));
		// =C3=A9 is the UTF-8 form of é, the soft break "=\r\n" disappears, and lowercase =3d
		// still decodes to '='.
		assertEquals("café na=", out.toString(StandardCharsets.UTF_8));
		assertThrows(IoException.class, () -> decoder.decode("=G1".getBytes(StandardCharsets.US_ASCII), 0, 3));
	}
}
