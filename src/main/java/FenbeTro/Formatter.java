package FenbeTro;

/**
 * A value formatter, used in scripts as [attr | name(args)]: getInfo describes it, format turns the
 * attribute value and the arguments into the new value.
 */
public interface Formatter {
	String getInfo();

	String format(String attr, String[] args) throws PathException;
}
