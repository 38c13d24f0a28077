package FenbeTro;

/**
 * A SQL function over string arguments; FunctionRegistry gives it its SQL name. As a formatter
 * ([attr | name(args)]) the attribute value is its first argument.
 */
public abstract class FunctionBase implements Formatter {
	public abstract String evaluate(String[] args) throws PathException;

	@Override
	public String format(String attr, String[] args) throws PathException {
		String[] all = new String[args.length + 1];
		all[0] = attr;
		System.arraycopy(args, 0, all, 1, args.length);
		return evaluate(all);
	}
}
