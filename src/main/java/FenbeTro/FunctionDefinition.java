package FenbeTro;

/**
 * A SQL function with a fixed name, result type (java.sql.Types) and argument count range. The
 * result column's type follows the value evaluate returns, so the sqlType is not kept.
 */
public abstract class FunctionDefinition implements UserFunction {
	private final String name;
	private final int minArgs;
	private final int maxArgs;

	protected FunctionDefinition(String name, int sqlType, int minArgs, int maxArgs) {
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	@Override
	public String getName() {
		return name;
	}

	protected void validateArgs(Object[] args) throws Exception {
		int count = args == null ? 0 : args.length;
		if (count < minArgs || count > maxArgs) {
			throw ErrorBuilder.create(name, "Expected " + (minArgs == maxArgs ? "" + minArgs : minArgs + " to " + maxArgs)
					+ " argument(s) but got " + count + ".");
		}
	}
}
