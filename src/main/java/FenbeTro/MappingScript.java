package FenbeTro;

/** The expression that gives a mapped column's value. */
public class MappingScript {
	final Expression expression;

	public MappingScript(Expression expression) {
		this.expression = expression;
	}

	/** The value on the current row; context, when a row map, is made current first. */
	@SuppressWarnings("unchecked")
	public Object evaluate(Object context) throws Exception {
		ParameterValue v = context instanceof java.util.Map ? expression.evaluate((java.util.Map<String, Object>) context) : expression.evaluate();
		return v.getData();
	}
}
