/*
 * Checks that SchemaDatabaseList compares database names without case and formats itself as
 * description@name. It also checks that encodeKey stores a password as '*' and the hex of a double
 * SHA-1, which decodeHex turns back into bytes.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.jupiter.api.Test;

class SchemaDatabaseListTest {
	@Test
	void addsDatabasesOnceAndChecksPasswords() throws Exception {
		SchemaDatabaseList list = new SchemaDatabaseList("bob", "Bob's databases", null);
		list.addDatabase(new SchemaDatabase("Main"));
		// "main" counts as a duplicate of "Main" and is refused, and "MAIN" is found.
		assertThrows(ProviderException.class, () -> list.addDatabase(new SchemaDatabase("main")));
		assertTrue(list.hasDatabase("MAIN"));
		assertEquals("Bob's databases@bob", list.toString());

		String stored = SchemaDatabaseList.encodeKey("password");
		// The stored form is '*' followed by 40 hex digits, which are the 20 bytes of SHA-1
		// applied twice.
		assertEquals("*2470c0c06dee42fd1618bb99005adca2ec9d1e19", stored);
		// A change of case in the password gives a different key.
		assertNotEquals(stored, SchemaDatabaseList.encodeKey("Password"));
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		// decodeHex skips the '*' and must give back exactly SHA-1 of SHA-1 of the ASCII password.
		assertArrayEquals(sha1.digest(sha1.digest("password".getBytes(StandardCharsets.US_ASCII))), SchemaDatabaseList.decodeHex(stored));
	}
}
