/*
 * Adds no members to Asn1Element; all its behaviour is inherited.
 */
package FenbeTro;

class SignatureAlgorithmField extends Asn1Element {
}
