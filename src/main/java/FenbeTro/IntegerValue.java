/*
 * A BerSequence subtype that declares no members, so all its behaviour is inherited.
 */
package FenbeTro;

class IntegerValue extends BerSequence {
}
