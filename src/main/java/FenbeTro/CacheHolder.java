package FenbeTro;

/** The connection's result cache; store is null when results are not cached (the default here). */
public class CacheHolder {
	public Store store;

	public interface Store {
		void invalidate(String cacheKey) throws ProviderException;
	}
}
