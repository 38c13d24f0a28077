/*
 * A checked exception that adds no message, cause or fields of its own.
 */
package FenbeTro;

public class EncodingException extends Exception {
}
