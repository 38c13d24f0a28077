/*
 * Checked exception that BerSequence.write declares; it adds no members of its own.
 */
package FenbeTro;

public class BerException extends Exception {
}
