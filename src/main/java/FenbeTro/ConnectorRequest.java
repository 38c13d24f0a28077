package FenbeTro;

/** A request run inside a connector, whose attribute scopes it reaches. */
interface ConnectorRequest extends Request {
	ConnectorContext getContext();
}
