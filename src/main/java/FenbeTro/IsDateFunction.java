/*
 * A formula function that reports whether a string parses as a date. evaluate accepts the date and
 * an optional format, and tries DateParser with that format or with its default parsing. It
 * returns "1" on success and "0" when the value is null or empty or the parse throws.
 */
package FenbeTro;

public class IsDateFunction extends FunctionBase implements Formatter {

     @Override
     public String getInfo() {
        return "<rsb:info title='ISDATE(date, [date_format])' desc='Returns 1 if the value is a valid date, time, or datetime value; otherwise, 0.'>" +
            "<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
            "<input name='date' desc='The datetime string.' req='true'/>" +
            "<input name='date_format' desc='The optional datetime format.' />" +
            "<output desc='Returns 1 if the value is a valid date. Otherwise, 0.' xs:type='int'/>" +
        "</rsb:info>";
    }

    @Override
    public String evaluate(String[] arguments) throws PathException {
        // Zero arguments and more than two are both rejected with an error, not a 0.
        if (arguments.length < 1) {
            throw ErrorBuilder.create(StringUtil.getName(this),
                    "At least one parameter is required.");
        }
        if (arguments.length > 2) {
            throw ErrorBuilder.create(StringUtil.getName(this),
                    "You must set two parameters.");
        }

        String dateStr = arguments[0];
        String dateFormat = "";
        if (arguments.length > 1) {
             dateFormat = arguments[1];
        }

        String result;
        if (dateStr == null || dateStr.length() <= 0) {
            return "0";
        }
        result = "0";
        // Any exception counts as not a date, so a bad format string also yields 0 rather than an
        // error.
        try {
            // A null or empty format falls back to DateParser's format-free parse.
            if (dateFormat != null && dateFormat.length() > 0) {
                DateParser.parse(dateStr, dateFormat);
            } else {
                DateParser.parse(dateStr);
            }
            result = "1";
        }
        catch (Exception ex) {result="0";}
        return result;
    }
}
