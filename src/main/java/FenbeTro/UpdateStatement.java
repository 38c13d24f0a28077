package FenbeTro;

/** UPDATE table SET column = value, ... WHERE ... */
public class UpdateStatement extends SqlStatement {
	/** UPDATE ... FROM is not supported, so there is never a FROM clause. */
	public Object getFromClause() {
		return null;
	}
}
