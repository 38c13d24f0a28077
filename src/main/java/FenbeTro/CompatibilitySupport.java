package FenbeTro;

/** Base of the compatibility classes. */
class CompatibilitySupport {
}
