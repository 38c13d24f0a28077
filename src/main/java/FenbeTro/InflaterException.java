package FenbeTro;

/** A failure of DeflateInflater, with its error code. */
public class InflaterException extends Exception
{
	private final int code;

	public InflaterException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
