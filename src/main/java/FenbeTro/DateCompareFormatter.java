/*
 * Formatter that compares the date in the attribute value with a second date and returns the
 * comparison as a numeric string. The second date is parsed from args[0] using the optional format
 * in args[1], or is the current time when args is null, empty or args[0] is empty. The same format
 * is passed when parsing the attribute. getInfo returns markup describing the inputs and the
 * meaning of the result's sign. Any exception, including a parse failure, is rethrown as a
 * PathException tagged with the formatter's short name.
 */
package FenbeTro;

public class DateCompareFormatter extends AbstractFormatter implements Formatter {
    public DateCompareFormatter() {
    }

    @Override
    public String getInfo() {
        StringBuilder output = new StringBuilder();
        output.append("<rsb:info title='[rss:attr | ").append(StringUtils.getShortName(this)).append("([value][, inputformat])]' desc='Returns a signed number indicating the relative values of dates represented by the attribute value and parameter value.'>");
        output.append("<ns prefix='Date'           name=http://www.vendor.example/formatters/date />");
        output.append("<input name='value' desc='The optional string representation of the date that will be compared with the attribute value. Default is now.'/>");
        output.append("<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>");
        output.append("<output desc='A signed number that will be less than 0 if date represented by attribute value is after the date represented by parameter value, 0 if they are they same, greater than 0 if  if date represented by attribute value is before the date represented by parameter value.'/>");
        output.append("</rsb:info>");
        return output.toString();
    }

    @Override
    public String format(String attr, String[] args) throws PathException {
        try {
            DateValue param = DateValue.now();
            String inputformat = null;
            if (args != null) {
                if (args.length > 1) {
                    // The format is read before args[0] is parsed, so one format applies to both
                    // dates.
                    inputformat = args[1];
                }

                if (args.length > 0 && !StringUtils.isNullOrEmpty(args[0])) {
                    param = DateValue.parse(args[0], inputformat);
                }
            }

            DateValue date = StringUtils.parseDate(attr, DateValue.now(), inputformat);
            int compare = date.compareWith(param);
            return StringUtils.intToString(compare);
        } catch (Exception e) {
            throw new PathException(StringUtils.getShortName(this), StringUtils.errorMessage(e));
        }
    }
}
