/*
 * Provides CURRENT_TIMESTAMP, typed java.sql.Types.TIMESTAMP, which checks its arguments and then
 * returns DateTimes.now().
 */
package FenbeTro;

public class CurrentTimestampFunction extends FunctionDefinition
{
  public CurrentTimestampFunction()
  {
    super("CURRENT_TIMESTAMP", java.sql.Types.TIMESTAMP, 0, 0);
  }

  @Override
  public Object evaluate(Object[] args) throws Exception
  {
    validateArgs(args);

    return DateTimes.now();
  }
}
