package FenbeTro;

import java.security.SecureRandom;

/** The platform's secure random number generator. */
class DefaultRandomSource extends RandomSource {
	private final SecureRandom random = new SecureRandom();

	@Override
	public void nextBytes(byte[] buffer) {
		random.nextBytes(buffer);
	}

	/** The seed adds to the generator's own entropy; it never replaces it. */
	@Override
	public void setSeed(byte[] seed) {
		random.setSeed(seed);
	}
}
