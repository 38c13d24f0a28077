package FenbeTro;

/** A database of a schema database list. */
class SchemaDatabase {
	private final String name;

	SchemaDatabase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
