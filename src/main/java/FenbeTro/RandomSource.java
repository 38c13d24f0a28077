/*
 * Factory and contract for random byte sources. getInstance matches the requested name against its
 * single supported name, RNG, through StringMatcher and returns a new DefaultRandomSource on a
 * match. Otherwise it throws CryptoException. getDefault requests RNG.
 */
package FenbeTro;

public abstract class RandomSource {

    public static RandomSource getDefault() throws CryptoException {
        return getInstance("RNG");
    }

    public static RandomSource getInstance(String rngName) throws CryptoException {
        String[] rngs = new String[] {
            "RNG"
        };
        for (String rng : rngs) {
            if (StringMatcher.matches(rngName, rng)) {
                return new DefaultRandomSource();
            }
        }
        throw new CryptoException("Random number generator " + rngName + " is not supported.");
    }

    public abstract void nextBytes(byte[] buffer);
    public abstract void setSeed(byte[] seed);
}
