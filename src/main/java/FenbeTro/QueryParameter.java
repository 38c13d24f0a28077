package FenbeTro;

/** A named parameter value sent with a request. */
class QueryParameter {
	public String name;
	public Object value;
}
