/*
 * Declares a subclass of BaseHandler that adds no members.
 */
package FenbeTro;

public class ExactOnlineBase extends BaseHandler
{
}
