package FenbeTro;

/** A command run as a query, with its OData options. */
public class SelectQuery {
	private final QueryDescriptor source;
	private final QueryOptions options;

	public SelectQuery(QueryDescriptor source, QueryOptions options) {
		this.source = source;
		this.options = options;
	}

	public QueryDescriptor getSource() { return source; }
}
