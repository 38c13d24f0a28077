/*
 * Checks how XmlPathBuilder turns slash paths with bracket indexes into JSON. Indexed elements
 * become arrays of objects, and TYPE_ARRAY items become arrays of plain values. The tests also
 * cover the row-element mode, escaped input and a failing pair given to the constructor.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Vector;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class XmlPathBuilderTest {
	@Test
	void buildsRepeatedElementsFromIndexes() throws Exception {
		XmlPathBuilder b = new XmlPathBuilder();
		b.addPathValue("/order/id", "7");
		// [0] and [1] make line an array of two objects; any index past the next free one throws.
		b.addPathValue("/order/line[0]/sku", "A");
		b.addPathValue("/order/line[1]/sku", "B");
		// With TYPE_ARRAY the value becomes the array item itself, not an object.
		b.addPathType("/order/tags[0]", "x", XmlElement.TYPE_ARRAY);
		b.addPathType("/order/tags[1]", "y", XmlElement.TYPE_ARRAY);
		assertEquals("{\n  \"id\": \"7\",\n  \"line\": [\n    {\n      \"sku\": \"A\"\n    },\n    {\n      \"sku\": \"B\"\n    }\n  ],\n"
				+ "  \"tags\": [\n    \"x\",\n    \"y\"\n  ]\n}", b.toString());
		// Index 5 on an array that has items 0 and 1 throws XmlRuntimeException.
		assertThrows(XmlRuntimeException.class, () -> b.addPathValue("/order/line[5]/sku", "C"));
	}

	@Test
	void rowElementsModeAddsIndexedArrayItems() throws Exception {
		XmlPathBuilder b = new XmlPathBuilder();
		// In this mode a path without an index starts the array, and [1] adds the second item.
		b.setUseRowElements(true);
		b.addPathType("/a/tags", "x", XmlElement.TYPE_ARRAY);
		b.addPathType("/a/tags[1]", "y", XmlElement.TYPE_ARRAY);
		assertEquals("{\n  \"tags\": [\n    \"x\",\n    \"y\"\n  ]\n}", b.toString());
	}

	@Test
	void escapedInputReadsBackAsJson() throws Exception {
		XmlPathBuilder b = new XmlPathBuilder();
		b.setEscapeInput(true);
		String value = "<b>&</b> \"q\" c:\\dir\ttab";
		// With escaping on, the markup, quotes, backslash and tab must come back unchanged when
		// the output is parsed as JSON.
		b.addPathValue("/a/v", value);
		assertEquals(value, JsonParser.parseString(b.toString()).getAsJsonObject().get("v").getAsString());
	}

	@Test
	void aFailingPairLeavesTheNextAtTheTop() {
		// Paths and values pair by position; the second pair fails and is dropped, while the third
		// still lands at the top level.
		XmlPathBuilder b = new XmlPathBuilder(new Vector(List.of("/a/b", "/a/b[3]/c", "/a/d")), new Vector(List.of("1", "2", "3")));
		assertEquals("{\n  \"b\": \"1\",\n  \"d\": \"3\"\n}", b.toString());
	}
}
