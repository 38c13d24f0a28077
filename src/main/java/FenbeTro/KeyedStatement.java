package FenbeTro;

/** INSERT INTO table (columns) VALUES (values). */
public class KeyedStatement extends SqlStatement {
	/** INSERT ... SELECT is not supported, so there is never a select. */
	public SelectStatement getSelect() {
		return null;
	}
}
