package FenbeTro;

/**
 * <p>Holds a key, a value and a target.</p>
 */
class ValueHolder
{
  /**
   * Strings start empty rather than null. The target starts null.
   */
  String key = "";
  String value = "";
  Target target = null;
}
