package FenbeTro;

/** An expression with a boolean value: a comparison, AND/OR (WhereGroup) or NOT. */
public abstract class Condition extends Expression {
	@Override
	public boolean isCondition() {
		return true;
	}

	public void validate() throws Exception {
	}

	/** True when the condition holds on the row. */
	public boolean matches(java.util.Map<String, Object> row) throws Exception {
		return evaluate(row).asBoolean(false);
	}

	static ParameterValue bool(boolean b) {
		return new ParameterValue(ValueType.BOOLEAN, b ? "TRUE" : "FALSE");
	}
}
