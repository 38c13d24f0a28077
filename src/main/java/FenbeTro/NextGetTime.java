/*
 * A BerSequence subtype that declares no members of its own.
 */
package FenbeTro;

class NextGetTime extends BerSequence {
}
