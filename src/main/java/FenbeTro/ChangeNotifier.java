package FenbeTro;

/** Tells of a change: the command, the cache key of its table and its result. */
public class ChangeNotifier {
	private final QueryExecutor database;
	private final String cacheKey;
	private final QueryDescriptor command;
	private ResultSet2 result;

	public ChangeNotifier(QueryExecutor database, String cacheKey, QueryDescriptor command) {
		this.database = database;
		this.cacheKey = cacheKey;
		this.command = command;
	}

	public void setResult(ResultSet2 result) { this.result = result; }
}
