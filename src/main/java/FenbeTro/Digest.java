/*
 * Wraps a platform MessageDigest as a CryptoTransform that passes data through unchanged while
 * hashing it. The transform and digest methods feed bytes through update, which advances md and
 * count, and finishDigest then yields the hash that is stored in digest for getDigestValue.
 * digestRange and digestStream call reset first so each covers only its own input, whereas
 * transformBlock calls accumulate until transformFinalBlock closes the hash.
 */
package FenbeTro;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Digest implements CryptoTransform {
    /**
     * Bytes fed since the last reset; the digest field holds the last finished hash and stays
     * empty until one is computed.
     */
    protected int count = 0;
    protected byte[] digest = new byte[0];
    protected int blockLength = 0;

    public Digest() {
    }

    private MessageDigest md;

    /**
     * Backs the digest with the platform's algorithm of that name. A non-null input is hashed at
     * once, so getDigestValue returns its hash.
     */
    protected Digest(String algorithmName, byte[] input) throws DigestException {
        try {
            md = MessageDigest.getInstance(algorithmName);
        } catch (NoSuchAlgorithmException e) {
            throw new DigestException("Hash algorithm " + algorithmName + " is not supported.");
        }
        if (input != null) {
            digest = md.digest(input);
            count = input.length;
        }
    }

    public static Digest getSha1() throws CryptoException {
        return getInstance("SHA1");
    }

    /**
     * Names match exactly and case-sensitively, so "sha1" or "SHA-1" throws.
     */
    public static Digest getInstance(String algorithmName) throws CryptoException {
        if (algorithmName.equals("SHA1")) {
            return new CodecFactory();
        } else if (algorithmName.equals("MD5")) {
            return new Md5Digest();
        } else {
            throw new CryptoException("Hash algorithm " + algorithmName + " is not supported.");
        }
    }

    public void reset() throws CryptoException {
        md.reset();
        count = 0;
    }

    @Override
    public boolean canReuseTransform() {
        return true;
    }

    @Override
    public boolean canTransformMultipleBlocks() {
        return true;
    }

    @Override
    public int getInputBlockSize() {
        return 0;
    }

    @Override
    public int getOutputBlockSize() {
        return 0;
    }

    public int getCount() {
        return this.count;
    }

    public byte[] getDigestValue() {
        return this.digest;
    }

    @Override
    public int transformBlock(byte[] buf, int off, int len, byte[] out, int outOff) throws CryptoException {
        this.update(buf, off, len);
        // Output is the input copied unchanged; out needs len free bytes from outOff.
        System.arraycopy(buf, off, out, outOff, len);
        return len;
    }

    @Override
    public byte[] transformFinalBlock(byte[] input, int inputOffset, int inputLength) throws CryptoException {
        this.update(input, inputOffset, inputLength);
        this.digest = this.finishDigest();
        // Returns a copy of the final input, not the hash; the hash is read through
        // getDigestValue.
        byte[] copy = new byte[inputLength];
        System.arraycopy(input, inputOffset, copy, 0, inputLength);
        return copy;
    }

    public byte[] digest(byte[] buf) throws CryptoException {
        return this.digestRange(buf, 0, buf.length);
    }

    public byte[] digestRange(byte[] buf, int start, int len) throws CryptoException {
        this.reset();
        this.update(buf, start, len);
        this.digest = this.finishDigest();
        // The clone keeps callers from changing the stored digest through the returned array.
        return this.digest.clone();
    }

    public byte[] digestStream(InputStream inputStream) throws CryptoException, IOException {
        this.reset();
        byte[] buf = new byte[32768];

        int read;
        // The loop ends on -1 at end of stream, and also on a read that returns 0.
        while ((read = inputStream.read(buf, 0, buf.length)) > 0) {
            this.update(buf, 0, read);
        }

        this.digest = this.finishDigest();
        return this.digest.clone();
    }

    protected void update(byte[] buf, int off, int len) throws CryptoException {
        md.update(buf, off, len);
        count += len;
    }

    protected byte[] finishDigest() throws CryptoException {
        // MessageDigest resets itself here; count keeps the bytes of the finished hash.
        return md.digest();
    }
}
