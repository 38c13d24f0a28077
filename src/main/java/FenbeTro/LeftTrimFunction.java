/*
 * Implements LTRIM. evaluate requires exactly one parameter and returns it with its leading blanks
 * removed by a shared Trimmer; getInfo returns markup that describes the function.
 */
package FenbeTro;

public class LeftTrimFunction extends AbstractFunction implements Formatter
{
    /**
     * One static Trimmer serves every instance of this class.
     */
    private final static Trimmer trimmer = new Trimmer();

    public LeftTrimFunction() { super(); }
    
    @Override
    public String getInfo()
    {
      StringBuilder value = new StringBuilder();

      value.append("<rsb:info title='LTRIM(character_expression)' desc='Returns the character expression with leading blanks removed.'>");
      
      value.append("<ns prefix=String         name=").append("http://").append("www.rssbus.com/formatters/string").append(" />");
      value.append("<input name='character_expression' desc='The character expression.' req='true'/>");
      value.append("<output desc='The character expression with leading blanks removed.'/>");
      
      value.append("</rsb:info>");
      
      return value.toString();
    }
    
    @Override
    public String evaluate(String[] params) throws ProviderException
    {
      // Zero parameters, or two or more, raise an error that names this function.
      if (params.length != 1)
        throw ErrorFactory.create(StringUtil.functionName(this), "You must set one parameter.");
      
      return trimmer.trim(params[0], new String[] {});
    }
}
