package FenbeTro;

/** The type of a ParameterValue. */
public enum ValueType {
	NULL, STRING, NUMBER, BOOLEAN, DATE
}
