/*
 * Adds no members to BerSequence; all its behaviour is inherited.
 */
package FenbeTro;

class RgrInformation extends BerSequence {
}
