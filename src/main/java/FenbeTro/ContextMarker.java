package FenbeTro;

/**
 * Marker interface.
 *
 */
public interface ContextMarker {

}
