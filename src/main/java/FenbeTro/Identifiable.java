package FenbeTro;

/** Something with an identity; its hashCode identifies it. */
interface Identifiable {
}
