/*
 * Package-private class that adds only a no-argument constructor to CompatibilitySupport.
 */
package FenbeTro;

class CompatibilityBase extends CompatibilitySupport {
    CompatibilityBase() {}
}
