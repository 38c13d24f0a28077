/*
 * Declares a subclass of SignedAttributesField that adds no members of its own.
 */
package FenbeTro;

class UnsignedAttributesField extends SignedAttributesField {
}
