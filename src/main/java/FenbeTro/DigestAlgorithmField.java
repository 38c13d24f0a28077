/*
 * An Asn1Element subtype that declares no members, so all its behaviour is inherited.
 */
package FenbeTro;

class DigestAlgorithmField extends Asn1Element {
}
