/*
 * Passes the SHA256 algorithm name and optional input (null when omitted) to Digest.
 */
package FenbeTro;

public class Sha256Digest extends Digest
{
    public Sha256Digest() throws DigestException
    {
        this(null);
    }

    public Sha256Digest(byte[] input) throws DigestException
    {
        super("SHA256", input);
    }
}
