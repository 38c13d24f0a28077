/*
 * Generates a 1024-bit JDK RSA key and copies its modulus, exponents and primes into an
 * RsaKeyHolder. buildKeys must then derive the CRT coefficient and a key pair that signs and
 * verifies with SHA256withRSA. Clearing the modulus makes buildKeys fail with code 280.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import org.junit.jupiter.api.Test;

class RsaKeyHolderTest {
	@Test
	void partsMakeAKeyPairThatSignsAndVerifies() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		RSAPrivateCrtKey jdk = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
		RsaKeyHolder holder = new RsaKeyHolder() { };
		holder.modulus = jdk.getModulus();
		holder.publicExponent = jdk.getPublicExponent();
		holder.privateExponent = jdk.getPrivateExponent();
		holder.prime1 = jdk.getPrimeP();
		holder.prime2 = jdk.getPrimeQ();
		// buildKeys fills in coefficient from the given parts, and it must equal the JDK's; it
		// also sets privateKey and publicKey.
		holder.buildKeys(null);
		assertEquals(jdk.getCrtCoefficient(), holder.coefficient);
		// The key size is the bit length of the modulus, 1024 here.
		assertEquals(1024, holder.getKeySize());

		// A signature made with the derived private key must verify with the derived public key,
		// so both halves belong to one pair.
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(holder.privateKey);
		signer.update("data".getBytes());
		byte[] signature = signer.sign();
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(holder.publicKey);
		verifier.update("data".getBytes());
		assertTrue(verifier.verify(signature));

		holder.modulus = null;
		assertEquals(280, assertThrows(IoException.class, () -> holder.buildKeys(null)).getCode());
	}
}
