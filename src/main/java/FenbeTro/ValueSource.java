package FenbeTro;

/** Something that gives a value. */
public interface ValueSource {
	ParameterValue getValue() throws Exception;
}
