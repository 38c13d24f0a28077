package FenbeTro;

import java.io.ByteArrayOutputStream;

/** A growing byte array. */
class ByteArrayBuilder extends ByteArrayOutputStream
{
	/** Appends the low 8 bits of b. */
	void append(int b)
	{
		write(b);
	}
}
