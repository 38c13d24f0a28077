/*
 * Tests small helpers one by one: values kept by name in InMemoryDataItem, address qualification
 * in TokenGenerator, Java source generation in JavaCodeBuilder, first-write-wins in AttributeMap,
 * and DeferredUpdate queuing attribute changes until flush.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class LibHelpersTest {
	@Test
	void inMemoryDataItemAddValueAppends() throws Exception {
		InMemoryDataItem item = new InMemoryDataItem();
		// "A" and "a" reach the same entry, so names ignore case; the three values sit at indexes
		// 0, 1 and 2, and getValue returns the first.
		item.setValue("A", "x");
		item.addValue("a", "y");
		item.addValue("a", "z");
		assertEquals("z", item.getValueAt("a", 2));
		assertEquals("x", item.getValue("a"));
	}

	@Test
	void tokenGeneratorTakesTheDomainOfABracketedAddress() {
		// The domain comes from inside the angle brackets, with or without a display name in
		// front.
		assertEquals("bob@x.com", TokenGenerator.qualifyAddress("bob", "<admin@x.com>"));
		assertEquals("bob@x.com", TokenGenerator.qualifyAddress("bob", "Admin <admin@x.com>"));
	}

	@Test
	void javaCodeBuilderDeclaresVariables() {
		JavaCodeBuilder b = new JavaCodeBuilder();
		// Strings are quoted with the inner quote escaped, the boolean and the CodeExpression are
		// written as they are, and null stays null; variable names are the lowercased type plus a
		// counter.
		b.declareVariable("Foo", "a\"b", true, new CodeExpression("n + 1"), null);
		b.appendRaw("; ");
		// With a single string argument, the string is emitted unquoted as code, and the counter
		// gives foo2.
		b.declareVariable("Foo", "getFileBeingParsed()");
		assertEquals("Foo foo1 = new Foo(\"a\\\"b\", true, n + 1, null); Foo foo2 = new Foo(getFileBeingParsed())", b.toString());
	}

	@Test
	void attributeMapKeepsTheFirstValueAndListsSetKeys() {
		// The second put for the same key does not replace the first, so true remains and entries
		// yields the key once.
		AttributeMap map = new AttributeMap().put(AttributeKey.IsBulkModeSupport, true).put(AttributeKey.IsBulkModeSupport, false);
		assertTrue(map.getBoolean(AttributeKey.IsBulkModeSupport));
		List<AttributeKey> keys = new ArrayList<AttributeKey>();
		map.entries().forEachRemaining(keys::add);
		assertEquals(List.of(AttributeKey.IsBulkModeSupport), keys);
	}

	@Test
	void deferredUpdateAppliesQueuedAttributesOnFlush() {
		HashMap<String, String> attrs = new HashMap<String, String>();
		// The Resource is backed by the map, so the test can see what flush writes.
		DeferredUpdate update = new DeferredUpdate(new Resource() {
			public String getAttribute(String name) {
				return attrs.get(name);
			}

			public String[] getAttributeNames() {
				return attrs.keySet().toArray(new String[0]);
			}

			public void setAttribute(String name, String value) {
				attrs.put(name, value);
			}
		}, new Object());
		// Queuing leaves the resource untouched and makes isIdle false; only flush writes "a" and
		// makes the update idle again.
		update.queueUpdate("a", "1");
		assertFalse(update.isIdle());
		update.flush();
		assertEquals("1", attrs.get("a"));
		assertTrue(update.isIdle());
	}
}
