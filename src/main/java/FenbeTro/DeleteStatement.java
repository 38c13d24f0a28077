package FenbeTro;

/** DELETE FROM table WHERE ... */
public class DeleteStatement extends SqlStatement {
	/** DELETE ... FROM ... JOIN is not supported, so there is never a second FROM clause. */
	public Object getFromClause() {
		return null;
	}
}
