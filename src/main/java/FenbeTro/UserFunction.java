package FenbeTro;

/**
 * A scalar SQL function added with ExactOnlineConnection.registerFunction. Arguments arrive as the
 * row's values (String, Number, Date or null); the result becomes the column or condition value.
 */
public interface UserFunction {
	String getName();

	Object evaluate(Object[] args) throws Exception;
}
