package FenbeTro;

/** An entry of FileHeader.sources. */
public class SourceEntry
{
}
