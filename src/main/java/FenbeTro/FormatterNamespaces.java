/*
 * Collects string constants: ns elements that bind a formatter prefix to a namespace URI, plus
 * fixed true, false and empty values. Each is a literal used as is wherever it is referenced;
 * nothing here builds or checks the text.
 */
package FenbeTro;

/**
 * This static class just provides constants for use with formatters.
 */
public class FormatterNamespaces {

  // Formatter Namespace strings.
  public static final String pathNamespace = "<ns prefix='Path'           name='http://www.rssbus.com/formatters/path' />";
  public static final String dateNamespace = "<ns prefix='Date'           name=http://www.rssbus.com/formatters/date />";
  public static final String htmlNamespace = "<ns prefix=HTML             name=http://www.rssbus.com/formatters/html />";
  public static final String miscNamespace = "<ns prefix=Miscellaneous    name=http://www.rssbus.com/formatters/misc />";
  public static final String mathNamespace = "<ns prefix=Math             name=http://www.rssbus.com/formatters/math />";
  public static final String stringNamespace = "<ns prefix=String         name=http://www.rssbus.com/formatters/string />";
  /**
   * Holds exactly the same text as stringNamespace, so both names bind the String prefix to one
   * URI.
   */
  public static final String stringNamespaceAlias = "<ns prefix=String         name=http://www.rssbus.com/formatters/string />";
  public static final String graphicNamespace = "<ns prefix='Graphic'    name='http://www.rssbus.com/formatters/graphics' />";
  public static final String jsonNamespace = "<ns prefix='JSON'             name='http://www.rssbus.com/formatters/json' />";
  /**
   * Chart and feed take an ns query form naming a formatter, rather than the formatters path the
   * constants above use.
   */
  public static final String chartNamespace = "<ns prefix='Chart'          name='http://www.rssbus.com/ns?GChartFormatter/v1'/>";
  public static final String feedNamespace = "<ns prefix='Feed' name='http://www.rssbus.com/ns?FeedFormatter/v1'/>";
  /**
   * Boolean values spelled as lower-case text, for places that take strings.
   */
  public static final String TRUE_VALUE = "true";
  public static final String FALSE_VALUE = "false";
  public static final String EMPTY_VALUE = "";
}
