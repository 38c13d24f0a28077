/*
 * Declares a subclass of Asn1Element that adds no members and overrides nothing.
 */
package FenbeTro;

class VersionField extends Asn1Element {
}
