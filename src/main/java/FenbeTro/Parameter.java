package FenbeTro;

/** A value bound to a parameter marker: name "1", "2" ... for the ? markers in order, or the name of @name. */
public class Parameter {
	public final String name;
	public final int dataType;
	public final Object value;

	public Parameter(String name, Object value) {
		this(name, java.sql.Types.OTHER, value);
	}

	public Parameter(String name, int dataType, Object value) {
		this.name = name;
		this.dataType = dataType;
		this.value = value;
	}
}
