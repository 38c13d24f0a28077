package FenbeTro;

import java.util.ArrayList;
import java.util.List;

/** A list of elements of one type: read decodes createElement() ones until the content ends. */
abstract class AsnSetOf extends AsnElement {
	protected List<AsnElement> elements = new ArrayList<>();

	protected abstract AsnElement createElement();

	@Override
	protected int read(byte[] in, int start) {
		elements.clear();
		while (start < in.length) {
			AsnElement element = createElement();
			start = element.decode(in, start);
			if (!element.decoded) {
				return start;
			}
			elements.add(element);
		}
		return finishRead(in, start);
	}
}
