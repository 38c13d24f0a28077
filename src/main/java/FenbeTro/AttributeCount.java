package FenbeTro;

class AttributeCount extends BerSequence {
}
