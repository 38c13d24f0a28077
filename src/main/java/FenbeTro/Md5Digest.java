/*
 * Passes the MD5 algorithm name and optional input (null when omitted) to Digest.
 */
package FenbeTro;

public class Md5Digest extends Digest
{
    public Md5Digest() throws DigestException
    {
        this(null);
    }

    public Md5Digest(byte[] input) throws DigestException
    {
        super("MD5", input);
    }
}
