package FenbeTro;

/** Receives each record that a sub-operation produces. */
public interface RequestHandler {
	void onRecord(EntityRecord record) throws PathException;
}
