/*
 * Declares no members of its own; everything comes from AsnElement.
 */
package FenbeTro;

class SequenceHeader extends AsnElement {
}
