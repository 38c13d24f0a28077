package FenbeTro;

/** Base of the extensions. */
class ExtensionBase {
}
