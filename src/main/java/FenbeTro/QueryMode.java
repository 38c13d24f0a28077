package FenbeTro;

/**
 * The mode of a query.
 */
public enum QueryMode {
    /**
     * The default query mode.
     */
    Default,
    /**
     * The only query mode besides Default.
     */
    EnhancedQuery;
}
