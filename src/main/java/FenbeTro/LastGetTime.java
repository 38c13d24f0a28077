/*
 * A BerSequence subtype that adds no fields or methods.
 */
package FenbeTro;

class LastGetTime extends BerSequence {
}
