package FenbeTro;

/** An X.509 Extension, kept whole. */
class Extension extends AsnElement {
}
