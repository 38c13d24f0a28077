package FenbeTro;

/** A plain column reference with its alias. */
public class ColumnBinding extends ColumnDefinition {
	public ColumnBinding(String name, String alias) {
		super(name, alias);
	}
}
