package FenbeTro;

/**
 * IDEA block cipher over 64-bit blocks, working on 16-bit words with addition mod 65536 and
 * multiplication mod 65537.
 */
public
class IdeaCipher
        extends CipherBase
{

    public IdeaCipher() { }

    private static
    short readShort(byte[] buf, int pos) {
        // Big-endian: the first byte is the high half.
        return (short)(buf[pos] << 8 & 0xff00 | buf[pos + 1] & 0xff);
    }

    private static
    void writeShort(short val, byte[] buf, int pos) {
        buf[pos]   = (byte)(val >>> 8);
        buf[pos+1] = (byte) val;
    }


    // Expands the 128-bit key to 52 short words
    static
    void expandKey(byte[] key, short[] expandedKey) {

        // The first eight words come from the key. Each later word joins bits of two words from
        // the previous group of eight, which rotates the 128-bit key left by 25 bits per group.
        for (int i = 0; i < expandedKey.length; i += 1) {
            if (i < key.length / 2)
                expandedKey[i] = readShort(key, i * 2);
            else
                expandedKey[i] = (short)( ((expandedKey[(i+1) % 8 != 0 ? i - 7 : i - 15] & 0xFFFF) << 9 |
                                           (expandedKey[(i+2) % 8 <  2 ? i-14 : i -  6] & 0xFFFF) >>> 7) & 0xFFFF);
        }

    }

    // Computes the decryption key from the encryption key
    static
    void invertKey(byte[] key, short[] decryptKey) {

        // Full encryption key requires 52 short words
        short[] encryptKey = new short[6*8+4];

        // expand key
        expandKey(key, encryptKey);

        int p = 0;

        // The first 4 encryption words are inverted into the last 4 words,
        // which the output transformation of the decryption uses.
        decryptKey[48 + 0] = multiplicativeInverse(encryptKey[p++]);
        decryptKey[48 + 1] = (short) (-encryptKey[p++] & 0xFFFF);
        decryptKey[48 + 2] = (short) (-encryptKey[p++] & 0xFFFF);
        decryptKey[48 + 3] = multiplicativeInverse(encryptKey[p++]);

        // The remaining rounds take the encryption words in reverse round order
        for (int i = 48 - 6; i >= 0; i -= 6) {
            // the MA-layer words are copied unchanged
            decryptKey[i + 4 + 0] = encryptKey[p++];
            decryptKey[i + 4 + 1] = encryptKey[p++];

            // invert Z1, negate Z2 and Z3 (swapped except for the first round)

            decryptKey[i + 0] = multiplicativeInverse(encryptKey[p++]);

            if (i > 0) {
                decryptKey[i + 2] = (short) (-encryptKey[p++] & 0xFFFF);
                decryptKey[i + 1] = (short) (-encryptKey[p++] & 0xFFFF);
            }
            else {
                decryptKey[1] = (short) (-encryptKey[p++] & 0xFFFF);
                decryptKey[2] = (short) (-encryptKey[p++] & 0xFFFF);
            }

            decryptKey[i + 3] = multiplicativeInverse(encryptKey[p++]);
        }

    }

    static
    void cipherBlock(byte[] data, short[] key) {

        short x1 = readShort(data, 0 * 2);
        short x2 = readShort(data, 1 * 2);
        short x3 = readShort(data, 2 * 2);
        short x4 = readShort(data, 3 * 2);

        int idx = 0;

        // Eight rounds use six key words each, and the output step uses four: 8 * 6 + 4 = 52.
        for (int loop = 8; loop > 0; loop -= 1) {
            short a, b, c, d, e, f;

            a = multiply(x1, key[idx++]);
            b = (short) ((x2 + key[idx++]) & 0xFFFF);
            c = (short) ((x3 + key[idx++]) & 0xFFFF);
            d = multiply(x4, key[idx++]);

            e = multiply((short) (a ^ c), key[idx++]);
            f = multiply((short) ((e + (b ^ d)) & 0xFFFF), key[idx++]);
            e = (short) ((e + f) & 0xFFFF);

            x1 = (short) (a ^ f);
            x2 = (short) (c ^ f);
            x3 = (short) (b ^ e);
            x4 = (short) (d ^ e);
        }

        // the output transformation undoes the swap of the last round
        x1 = multiply(x1, key[idx++]);
        x3 = (short) ((x3 + key[idx++]) & 0xFFFF);
        x2 = (short) ((x2 + key[idx++]) & 0xFFFF);
        x4 = multiply(x4, key[idx]);

        writeShort(x1, data, 0 * 2);
        writeShort(x3, data, 1 * 2);
        writeShort(x2, data, 2 * 2);
        writeShort(x4, data, 3 * 2);

    }

    // Multiplication in GF(0x10001). Numbers are short but should
    // be interpreted as unsigned. Used by cipherBlock.

    private static
    short multiply(short src, short x) {

        int m = 0xFFFF;

        // Word 0 stands for 65536. With a = x - 1, (a + 1)(b + 1) = ab + a + b + 1. For example,
        // multiply(2, 3): a = 1, b = 2, c = 2 + 1 + 2 + 1 = 6.
        short a = (short) ((src & m) - 1 & m);
        short b = (short) ((x & m) - 1 & m);

        int c = (a & m) * (b & m) + (a & m) + (b & m) + 1;

        int d1 = c & m;

        int d2 = (c >>> 16) & m;

        // Reduces mod 65537 using 65536 ≡ -1: low half minus high half, adding 1 when the
        // difference would not be positive.
        short ret = (short) (d1 - d2 +
                             (d1 <= d2 ? 1 : 0));

        return (short) (ret & 0xFFFF);
    }

    private static
    short multiplicativeInverse(short inv) {

        // Extended Euclid against 65537 gives v1 with inv * v1 ≡ 1.
        int g0 = 0x10001;
        int g1 = inv & 0xFFFF;

        if (g1 <= 1)
            // Multiplicative inverse of 1 is itself
            // Multiplicative inverse of 0 is 0 regardless
            return (inv);

        int v0 = 0;
        int v1 = 1;
        int y;

        int x;

        while (true) {

            x = g0 % g1;

            y = g0 / g1;

            if (x == 0) {
                if (v1 < 0) {
                    // if v1 is negative, convert it to positive form
                    v1 += 0x10001;
                }
                break;
            }

            g0 = g1;
            g1 = x;
            int previous = v1;
            v1 = v0 - y * v1;
            v0 = previous;
        }
        return (short) (v1 & 0xFFFF);
    }

}
