package FenbeTro;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the keys that are set in an AttributeMap, in AttributeKey order. */
public class AttributeIterator implements Iterator<AttributeKey> {
	private final AttributeMap map;
	private int next = -1;

	public AttributeIterator(AttributeMap map) {
		this.map = map;
		advance();
	}

	private void advance() {
		do {
			next++;
		} while (next < AttributeKey.values().length && map.getObject(AttributeKey.values()[next]) == null);
	}

	@Override
	public boolean hasNext() {
		return next < AttributeKey.values().length;
	}

	@Override
	public AttributeKey next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		AttributeKey key = AttributeKey.values()[next];
		advance();
		return key;
	}
}
