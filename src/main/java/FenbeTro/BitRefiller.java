package FenbeTro;

import java.io.IOException;

/** Called by BitStreamInputStream when its BitReader runs dry; adds input with BitReader.addInput. */
interface BitRefiller
{
	void refill() throws IOException;
}
