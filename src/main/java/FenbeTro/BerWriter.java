package FenbeTro;

/** The DER writer of the BerSequence elements. */
class BerWriter extends AsnWriter {
}
