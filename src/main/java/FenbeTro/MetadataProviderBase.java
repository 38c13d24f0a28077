/*
 * Adapts AbstractCatalog: execute runs registerEntitySets, which is empty here for subclasses to
 * fill, and getInfo returns getDescription, which by default gives the superclass info.
 */
package FenbeTro;

/** AbstractCatalog under the names EntitySetRegistry uses. */
public abstract class MetadataProviderBase extends AbstractCatalog {
	protected Record hrefContext;

	protected void initialize(Request request) throws ProviderException {
		prepare(request);
		hrefContext = resultProps;
	}

	public void registerEntitySets(Request request) throws PathException {
	}

	@Override
	public void execute(Request request) throws PathException {
		registerEntitySets(request);
	}

	public String getDescription() {
		return super.getInfo();
	}

	/**
	 * A subclass that overrides getDescription changes what getInfo returns.
	 */
	@Override
	public String getInfo() {
		return getDescription();
	}
}
