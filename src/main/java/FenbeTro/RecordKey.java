package FenbeTro;

/** The key of a record fetched by SyncSession.fetchRecords; keys sort by their text. */
public class RecordKey implements Comparable<RecordKey> {
	private final String value;

	public RecordKey(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(RecordKey other) {
		return value.compareTo(other.value);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RecordKey && value.equals(((RecordKey) other).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
