/*
 * Callback contract that receives a string value for a numeric key id through setEntry.
 */
package FenbeTro;

public interface KeyValueHandler {

	public void setEntry(int keyId, String value);
}
