package FenbeTro;

/** The keys of an AttributeMap (e.g. the provider settings). */
public enum AttributeKey {
	AllowNonKeyColumnInWhereClause,
	IsBulkModeSupport
}
