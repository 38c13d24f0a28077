package FenbeTro;

public class Asn1Exception extends Exception {
}
