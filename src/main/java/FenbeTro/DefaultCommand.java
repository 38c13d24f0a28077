/*
 * A concrete AbstractCommand subclass that adds no members and overrides nothing.
 */
package FenbeTro;

class DefaultCommand extends AbstractCommand
{
}
