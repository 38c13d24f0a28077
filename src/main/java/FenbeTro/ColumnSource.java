package FenbeTro;

/** An operation that a script calls by name: it reads the request's inputs and writes output rows. */
public interface ColumnSource {
	/** The rsb:info XML that declares the inputs and outputs. */
	String getInfo();

	void execute(Request request) throws PathException;
}
