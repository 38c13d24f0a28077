/*
 * Declares no members of its own; everything comes from Asn1Element.
 */
package FenbeTro;

class SignatureValueField extends Asn1Element {
}
