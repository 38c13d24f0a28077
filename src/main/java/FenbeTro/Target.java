package FenbeTro;

/** Where a held value goes. */
interface Target {
}
