/*
 * An Asn1Element subtype with nothing added; all behaviour is inherited.
 */
package FenbeTro;

class SignerIdField extends Asn1Element {
}
