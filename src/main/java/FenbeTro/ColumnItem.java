package FenbeTro;

/** An item of a column list. */
public interface ColumnItem {
	boolean isValid();
}
