/*
 * Builds new Record objects, either empty or holding every value of a given EntityRecord.
 */
package FenbeTro;

/** Makes the records UpdateQuery fills. */
public class RecordFactory {
	public static EntityRecord create() {
		return new Record();
	}

	public static EntityRecord copy(EntityRecord record) throws ProviderException {
		Record r = new Record();
		r.copyFrom(record);
		return r;
	}
}
