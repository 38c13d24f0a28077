package FenbeTro;

/**
 * A marker interface extending {@link Contract}.
 */
public interface MarkerContract extends Contract
{
}
