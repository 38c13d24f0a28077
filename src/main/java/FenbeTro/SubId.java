/*
 * An empty subclass of BerSequence that adds no members of its own.
 */
package FenbeTro;

class SubId extends BerSequence {
}
