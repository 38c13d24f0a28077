/*
 * Declares no members, so all its behaviour comes from ExtensionBase.
 */
package FenbeTro;

class StubExtension extends ExtensionBase
{
}
