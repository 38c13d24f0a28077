package FenbeTro;

/** Base of the marker and session contracts. */
public interface Contract {
}
