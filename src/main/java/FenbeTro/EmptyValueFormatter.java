/*
 * Formatter that returns args[0] when the attribute value is empty and returns the attribute
 * unchanged otherwise. For example, an empty attr with args {"n/a"} gives "n/a", while "x" gives
 * "x". At least one argument is required, otherwise a PathException is thrown; extra arguments are
 * ignored.
 */
package FenbeTro;

public class EmptyValueFormatter extends AbstractFormatter implements Formatter {
    public EmptyValueFormatter() {
    }

    @Override
    public String getInfo() {
        StringBuilder output = new StringBuilder();
        output.append("<rsb:info title='[rss:attr | empty(value)]' desc='Returns the specified value if the attribute value is empty, otherwise the original attribute value.'>");
        output.append("<ns prefix=String         name=http://www.vendor.example/formatters/string />");
        output.append("<input name='value'      desc='The value that will be used if the attribute is empty.' required='true' />");
        output.append("<output desc='The result of the empty comparison.'/>");
        output.append("</rsb:info>");
        return output.toString();
    }

    @Override
    public String format(String attr, String[] args) throws PathException {
        if (args.length < 1) {
            throw new PathException(StringUtils.getShortName(this), "You must set one parameter.");
        } else {
            return attr.length() <= 0 ? args[0] : attr;
        }
    }
}
