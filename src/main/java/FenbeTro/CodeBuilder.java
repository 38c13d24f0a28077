package FenbeTro;

import java.util.HashMap;

/** Builds source text in code; subclasses add the language's constructs. */
abstract class CodeBuilder {
	protected StringBuilder code = new StringBuilder();
	private final HashMap<String, Integer> names = new HashMap<String, Integer>();

	public abstract String getName();

	public CodeBuilder appendRaw(String text) {
		code.append(text);
		return this;
	}

	/** Appends text as a double-quoted literal with \, ", control and non-ASCII characters escaped. */
	public CodeBuilder appendQuoted(String text) {
		code.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\': code.append("\\\\"); break;
			case '"': code.append("\\\""); break;
			case '\n': code.append("\\n"); break;
			case '\r': code.append("\\r"); break;
			case '\t': code.append("\\t"); break;
			default:
				if (c < 0x20 || c > 0x7e) {
					code.append(String.format("\\u%04x", (int) c));
				} else {
					code.append(c);
				}
			}
		}
		code.append('"');
		return this;
	}

	/** A name not given before: the class name with a lower-case first letter and a counter, e.g. "foo1". */
	public String newVariableName(String className) {
		String base = className.substring(className.lastIndexOf('.') + 1);
		base = Character.toLowerCase(base.charAt(0)) + base.substring(1);
		int n = names.merge(base, 1, Integer::sum);
		return base + n;
	}

	@Override
	public String toString() {
		return code.toString();
	}
}
