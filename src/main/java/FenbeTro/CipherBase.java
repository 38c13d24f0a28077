package FenbeTro;

/** Base of the block cipher cores. */
public class CipherBase {
}
