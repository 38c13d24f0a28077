package FenbeTro;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL functions by name (case-insensitive): the built-in ones and those added with
 * ExactOnlineConnection.registerFunction. The SQL engine looks them up when it evaluates a call.
 */
public final class FunctionRegistry {
	private static final Map<String, UserFunction> functions = new ConcurrentHashMap<>();

	static {
		add(new Named("ISDATE", new IsDateFunction()));
		add(new Named("LTRIM", new LeftTrimFunction()));
		add(new CurrentTimestampFunction());
	}

	private FunctionRegistry() {
	}

	public static void register(UserFunction f) throws Exception {
		String name = f == null ? null : f.getName();
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw ErrorBuilder.create("FunctionRegistry", "A function needs a name made of letters, digits and '_': " + name);
		}
		add(f);
	}

	private static void add(UserFunction f) {
		functions.put(f.getName().toUpperCase(Locale.ROOT), f);
	}

	/**
	 * The node the SQL parser makes of name(args): evaluated on each returned row, never sent to the
	 * service.
	 */
	static Expression call(String name, List<Expression> args) throws ProviderException {
		UserFunction f = functions.get(name.toUpperCase(Locale.ROOT));
		if (f == null) {
			throw new ProviderException("SQL", "Unknown function: " + name);
		}
		return new Call(f, args);
	}

	static final class Call extends Expression {
		private final UserFunction function;
		private final List<Expression> args;

		Call(UserFunction function, List<Expression> args) {
			this.function = function;
			this.args = args;
		}

		@Override
		public ParameterValue evaluate() throws Exception {
			Object[] values = new Object[args.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = args.get(i).evaluate().getData();
			}
			return ParameterValue.of(function.evaluate(values));
		}

		@Override
		public void accept(SelectDetails selectDetails) throws Exception {
			selectDetails.visit(this);
			for (Expression e : args) {
				e.accept(selectDetails);
			}
		}
	}

	// Gives a string function its SQL name and passes the row's values as text (a date as yyyy-MM-ddTHH:mm:ss).
	private static final class Named implements UserFunction {
		private final String name;
		private final FunctionBase function;

		Named(String name, FunctionBase function) {
			this.name = name;
			this.function = function;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Object evaluate(Object[] args) throws Exception {
			String[] values = new String[args == null ? 0 : args.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = ParameterValue.of(args[i]).asString();
			}
			return function.evaluate(values);
		}
	}
}
