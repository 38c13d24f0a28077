package FenbeTro;

/** A failure of a network component, with its error code. */
public class ComponentException extends RuntimeException
{
	private final int code;

	public ComponentException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public ComponentException(String message)
	{
		this(0, message);
	}

	public int getCode()
	{
		return code;
	}

	/** The message of an error, or its class name when it has none. */
	public static String describe(Throwable e)
	{
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
