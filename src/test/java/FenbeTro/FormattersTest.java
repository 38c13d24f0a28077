/*
 * Tests formatter and function classes with fixed inputs: which encoding a SHA-1 hash is given in,
 * date comparison with default and explicit patterns, date validation, and replacing an empty
 * value. Failing inputs throw ProviderException or PathException.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class FormattersTest {
	@Test
	void sha1HashGivesHexOrBase64() throws Exception {
		Sha1HashFormatter f = new Sha1HashFormatter();
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("abc".getBytes(StandardCharsets.UTF_8));
		// The output is Base64 when there is no argument or the argument is "true", and lowercase
		// hex for "false"; MessageDigest gives the reference bytes.
		assertEquals(Base64.getEncoder().encodeToString(sha1), f.format("abc", new String[0]));
		assertEquals(Base64.getEncoder().encodeToString(sha1), f.format("abc", new String[] {"true"}));
		assertEquals(HexFormat.of().formatHex(sha1), f.format("abc", new String[] {"false"}));
		assertThrows(ProviderException.class, () -> f.format(null, new String[0]));
	}

	@Test
	void dateCompareIsNegativeWhenTheAttributeIsLater() throws Exception {
		DateCompareFormatter f = new DateCompareFormatter();
		// The result is -1 because the formatted value, 5 January, is later than the argument, 1
		// January.
		assertEquals("-1", f.format("2020-01-05", new String[] {"2020-01-01"}));
		// The second argument is the pattern; here the value, 1 January, is earlier than 5
		// January, so the result is 1.
		assertEquals("1", f.format("01.01.2020", new String[] {"05.01.2020", "dd.MM.yyyy"}));
		// 1:30:45 PM is 13:30:45, later than 13:00
		assertEquals("-1", f.format("12/31/2020 01:30:45 PM", new String[] {"12/31/2020 13:00:00"}));
		assertThrows(PathException.class, () -> f.format("2020-01-01", new String[] {"no date"}));
	}

	@Test
	void isDateRefusesImpossibleDates() throws Exception {
		IsDateFunction f = new IsDateFunction();
		// Month 13, 30 February, 29 February in the non-leap year 2021, 30 February with a time,
		// and month 31 under dd/MM/yyyy must all give "0"; a[0] names the case that fails.
		for (String[] a : new String[][] {{"2020-13-01"}, {"2020-02-30"}, {"2021-02-29"}, {"02/30/2024 10:00:00"}, {"31/31/2020", "dd/MM/yyyy"}})
			assertEquals("0", f.evaluate(a), a[0]);
		// 2020 is a leap year, so 29 February is valid.
		assertEquals("1", f.evaluate(new String[] {"2020-02-29"}));
	}

	@Test
	void emptyValueReplacesOnlyEmpty() throws Exception {
		EmptyValueFormatter f = new EmptyValueFormatter();
		assertEquals("none", f.format("", new String[] {"none"}));
		assertEquals("x", f.format("x", new String[] {"none"}));
		// An empty value with no replacement argument throws instead of returning.
		assertThrows(PathException.class, () -> f.format("", new String[0]));
	}
}
