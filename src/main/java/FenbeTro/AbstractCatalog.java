package FenbeTro;

/** Base of the operations that list entity sets: prepare puts the service root into resultProps. */
public abstract class AbstractCatalog implements ColumnSource {
	protected Record resultProps;

	protected void prepare(Request request) throws ProviderException {
		resultProps = new Record();
		resultProps.setValue("serviceroot", BaseHandler.serviceRoot(request));
	}

	public void configure(Request request) throws ProviderException {
	}

	public void execute(Request request) throws PathException {
		configure(request);
	}

	public String getInfo() {
		return "<rsb:info desc='Lists entity sets.'><output name='TableName' /></rsb:info>";
	}
}
