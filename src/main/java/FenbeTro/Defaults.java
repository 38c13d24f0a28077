package FenbeTro;

/** Default names. */
class Defaults {
	/** The name of the default database list. */
	static String defaultName = "default";
}
