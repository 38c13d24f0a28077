/*
 * Adds no members to AsnElement; all its behaviour is inherited.
 */
package FenbeTro;

class SequenceBody extends AsnElement {
}
