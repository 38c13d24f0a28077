package FenbeTro;

/** How a column's value is made. */
public class ColumnMapping {
	public MappingScript script;
}
