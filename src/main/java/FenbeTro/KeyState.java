/*
 * Turns raw key bytes into a Blowfish ECB encrypting cipher without padding, kept in the cipher
 * field for later block-by-block use.
 */
package FenbeTro;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Blowfish state expanded from a key of 4 to 56 bytes. */
class KeyState {
	Cipher cipher;

	void load(byte[] key) {
		try {
			cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
		} catch (GeneralSecurityException e) {
			// A key the provider refuses surfaces as an unchecked error.
			throw new IllegalArgumentException("Invalid Blowfish key: " + e.getMessage(), e);
		}
	}
}
