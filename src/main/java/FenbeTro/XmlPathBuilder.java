/*
 * Builds a tree of XmlElement nodes from slash-separated paths, where a segment may carry a
 * numeric index such as "a[1]", and renders the tree through toString. Each addPathFull call walks
 * its path from the top-level list, reusing same-named nodes and creating the missing ones.
 * Repeated names become array items or "Row" wrappers depending on the requested type and on
 * useRowElements. The cursor field current is shared only within one call and is reset to null at
 * its end, so separate paths never continue from one another. Errors inside a call are rethrown as
 * XmlRuntimeException.
 */
package FenbeTro;

import java.util.Vector;

public class XmlPathBuilder
{
  /**
   * Node the path walk has reached during one addPathFull call; null between calls.
   */
  private XmlElement current;
  /**
   * Top-level nodes in insertion order; toString writes them in this order.
   */
  private Vector elements;
  /**
   * When true, TYPE_VALUE values are escaped with StringUtil.escape before they are stored.
   */
  protected boolean escapeInput = false;
  /**
   * Switches repeated elements to "Row"-wrapped arrays and changes how indexed segments are
   * matched.
   */
  protected boolean useRowElements = false;
  /**
   * Passed to each element's write call in toString.
   */
  protected boolean keepEmptyValues = true;

  public XmlPathBuilder() {
    elements = new Vector();
  }

  /**
   * Adds each path with its value at the same position. Null entries count as "", and lists of
   * different sizes leave the builder empty.
   */
  public XmlPathBuilder(Vector paths, Vector values)
  {
    elements = new Vector();
    if (paths.size() != values.size())
    {
      return;
    }
    for (int i = 0; i < paths.size(); i++)
      try
      {
        // An exception raised by one pair is swallowed, so that pair is skipped and the rest are
        // still added.
        addPathValue(StringUtil.ifNull((String)paths.get(i), ""), StringUtil.ifNull((String)values.get(i), ""));
      }
      catch (Exception ignored) {
      }
  }

  public void setEscapeInput(boolean escapeInput)
  {
    this.escapeInput = escapeInput;
  }

  public void setUseRowElements(boolean useRowElements) {
    this.useRowElements = useRowElements;
  }

  public void setKeepEmptyValues(boolean keepEmptyValues) {
    this.keepEmptyValues = keepEmptyValues;
  }

  public void addPath(String path)
    throws ProviderException
  {
    addPathType(path, "", XmlElement.TYPE_VALUE);
  }

  public void addPathValue(String path, String value) throws ProviderException
  {
    addPathType(path, value, XmlElement.TYPE_VALUE);
  }

  public void addPathType(String path, String value, int type) throws ProviderException
  {
    addPathFull(path, value, type, true);
  }

  /**
   * With wrapValue false, a non-empty array value added under a new child is stored on the child
   * itself instead of as a single item.
   */
  public void addPathFull(String path, String value, int type, boolean wrapValue)
    throws ProviderException
  {
    try
    {
      // Segments are taken between '/' characters; the empty segment produced by a leading slash
      // is skipped below.
      String[] segments = StringUtil.split(path, false, '/');
      String text = value;
      // Only non-empty text is transformed: TYPE_VALUE text may be escaped, TYPE_OBJECT text is
      // trimmed, and other types are kept as given.
      if (!StringUtil.isEmpty(text))
      {
        if (type == XmlElement.TYPE_VALUE)
          text = escapeValue(value);
        else if (type == XmlElement.TYPE_OBJECT)
          text = text.trim();
      }
      for (int i = 0; i < segments.length; i++)
      {
        String segment = segments[i];
        if (segment.equals(""))
          continue;

        boolean isLast = i == segments.length - 1;
        String name = stripPredicate(segment);
        int index = 0;
        // An index is only read when '[' appears after the first character; a segment without one
        // targets index 0, the first same-named sibling.
        if (segment.indexOf('[') > 0)
          index = parseIndex(segment);
        // First segment: resolved against the top-level list instead of a parent's children.
        if (current == null)
        {
          // first segment: reuse a top-level element of the same name or create one
          for (Object element : elements)
          {
            if (((XmlElement)element).getName().equals(name))
            {
              current = (XmlElement)element;
              break;
            }
          }

          if (current == null)
          {
            current = new XmlElement(name, "");
            if (isLast)
            {
              // A new top-level array receives its text as an unnamed item; any other type stores
              // the text as its value.
              if ((type == XmlElement.TYPE_ARRAY) && (text != null))
              {
                XmlElement item = new XmlElement("", text);
                current.addChild(item);
              }
              else
              {
                current.setValue(text);
              }
              current.setType(type);
            }
            else if ((useRowElements) && (type <= XmlElement.TYPE_VALUE))
            {
              // In row mode, an intermediate top-level node becomes an array when its next segment
              // is "Row", and an object otherwise.
              if (stripPredicate(segments[(i + 1)]).equals("Row"))
                current.setType(XmlElement.TYPE_ARRAY);
              else {
                current.setType(XmlElement.TYPE_OBJECT);
              }
            }
            elements.add(current);
          }
          else if ((type == XmlElement.TYPE_ARRAY) && (index > 0))
          {
            XmlElement item = new XmlElement("", text);
            if ((current.getChildren().size() > 0) && (current.getChild(0).getName().equals("Row")))
            {
              XmlElement row = new XmlElement("Row", "", XmlElement.TYPE_ARRAY);
              row.addChild(item);
              current.addChild(row);
            }
            else
            {
              current.addChild(item);
            }
          }
          else if ((isLast) && (type > XmlElement.TYPE_VALUE))
          {
            // Reaching an existing top-level node as the last segment only upgrades its type when
            // the requested type ranks above TYPE_VALUE; this relies on the numeric order of the
            // TYPE constants.
            current.setType(type);
          }
          continue;
        }

        // look for the child matching the name and the requested index
        boolean found = false;
        int count = -1;
        int foundIndex = -1;
        // Indexes are zero-based counts of same-named siblings: count rises per match until it
        // reaches index. With children [b, b], "b[1]" gives count 1 and foundIndex 1; "b[2]" stops
        // at count 1, which marks an append.
        for (int k = 0; (count < index) && (k < current.getChildren().size()); k++)
        {
          if (current.getChild(k).getName().equals(name))
          {
            found = true;
            foundIndex = k;
            if ((isLast) && (((type == XmlElement.TYPE_ARRAY) && (!name.equals("Row"))) || ((useRowElements) && (current.getChild(k).getType() == XmlElement.TYPE_ARRAY))))
            {
              // For array targets, the existing items count as repetitions. For an array "tags"
              // with 2 items, "tags[2]" yields count 1 = index - 1, so a third item is appended.
              count = current.getChild(k).getChildren().size() - 1;
            }
            else {
              count++;
            }
          }
        }

        if (useRowElements)
        {
          if (!found)
          {
            // A missing child is created with the text only when it is the last segment; a "Row"
            // parent then becomes an object because it now has named children.
            XmlElement child = new XmlElement(name, !isLast ? "" : text, type);
            if (current.getName().equals("Row"))
              current.setType(XmlElement.TYPE_OBJECT);
            current.addChild(child);
            current = child;
          }
          else if (count == index)
          {
            if (isLast)
            {
              current = current.getChild(foundIndex);
              // The index matched exactly, so the cursor moves onto that node, overwriting its
              // value when the path ends there.
              current.setValue(text);
            }
            else
            {
              current = current.getChild(foundIndex);
            }
          }
          else
          {
            if ((foundIndex < 0) || (foundIndex >= current.getChildren().size()))
            {
              throw new ProviderException("Invalid Xpath", "XPath index is invalid.  You have skipped a repeated element.");
            }
            // The index lies beyond the existing repetitions; foundIndex points at the last
            // same-named sibling seen.
            XmlElement existing = current.getChild(foundIndex);
            if (isLast)
            {
              // A childless scalar or array becomes an array whose first item holds its old value.
              if (existing.getChildren().size() == 0)
              {
                XmlElement moved = new XmlElement("", existing.getValue(), existing.getType() == XmlElement.TYPE_ARRAY ? XmlElement.TYPE_VALUE : existing.getType());
                existing.setValue("");
                existing.setType(XmlElement.TYPE_ARRAY);
                existing.addChild(moved);
              }
              // The new item is appended unless the node's items are Row wrappers.
              if (!existing.getChild(0).getName().equals("Row"))
                existing.addChild(new XmlElement("", text, type == XmlElement.TYPE_ARRAY ? XmlElement.TYPE_VALUE : type));
            }
            else if (name.equals("Row"))
            {
              // A further Row is added under the current node, holding the text as an item when
              // the path ends at the Row.
              XmlElement row = new XmlElement("Row", "", type < XmlElement.TYPE_OBJECT ? XmlElement.TYPE_OBJECT : type);
              if (isLast)
                row.addChild(new XmlElement("", text, type));
              current.addChild(row);
              current = row;
            }
            else if (!existing.getChild(0).getName().equals("Row"))
            {
              // move the existing children into a first row and start a new one
              XmlElement row = new XmlElement("Row", XmlElement.TYPE_OBJECT, new Vector(existing.getChildren()));
              existing.clearChildren();
              existing.setType(XmlElement.TYPE_ARRAY);
              existing.addChild(row);
              XmlElement nextRow = new XmlElement("Row", "", XmlElement.TYPE_OBJECT);
              existing.addChild(nextRow);
              current = nextRow;
            }
            else if (index == existing.getChildren().size())
            {
              XmlElement row = new XmlElement("Row", "", XmlElement.TYPE_ARRAY);
              existing.addChild(row);
              current = row;
            }
            else
            {
              current = existing.getChild(existing.getChildren().size() - 1);
            }
          }
        }
        else if (!found)
        {
          XmlElement child;
          // A new array leaf turns its parent into an object.
          if ((isLast) && (type == XmlElement.TYPE_ARRAY) && (text != null))
          {
            current.setType(XmlElement.TYPE_OBJECT);
            // The child is wrapped as a single unnamed item unless wrapValue is false and the text
            // is non-empty.
            if ((!wrapValue) && (!StringUtil.isEmpty(text)))
            {
              child = new XmlElement(name, text, type);
            }
            else
            {
              child = new XmlElement(name, "", type);
              child.addChild(new XmlElement("", text));
            }
          }
          else if (name.equals("Row"))
          {
            // wrap every non-row child into a row of its own
            for (int m = 0; m < current.getChildren().size(); m++)
            {
              // Each non-Row sibling is turned in place into a Row that holds a copy of its former
              // self, so every sibling shares the Row shape.
              if (current.getChild(m).getName().equals("Row"))
                continue;
              XmlElement existing = current.getChild(m);
              XmlElement copy = new XmlElement(existing.getName(), existing.getValue(), existing.getType());
              existing.setName("Row");
              existing.setValue("");
              existing.setType(XmlElement.TYPE_ARRAY);
              existing.addChild(copy);
            }

            // A parent that was an object becomes an array once it holds Rows.
            if (current.getType() == XmlElement.TYPE_OBJECT)
            {
              current.setType(XmlElement.TYPE_ARRAY);
            }

            child = new XmlElement(name, !isLast ? "" : text, type < XmlElement.TYPE_OBJECT ? XmlElement.TYPE_OBJECT : type);
          }
          else if (!isLast)
          {
            // An intermediate child is always an object, and a "Row" parent becomes an object
            // because it now has named children.
            if (current.getName().equals("Row"))
              current.setType(XmlElement.TYPE_OBJECT);
            child = new XmlElement(name, "", XmlElement.TYPE_OBJECT);
          }
          else
          {
            // This branch sees TYPE_ARRAY only with null text; the parent is then made an object.
            if (type == XmlElement.TYPE_ARRAY)
              current.setType(XmlElement.TYPE_OBJECT);
            child = new XmlElement(name, text, type);
          }
          current.addChild(child);
          current = child;
        }
        else if (count == index)
        {
          // The path matched an existing repetition, so no node is created here.
          if (isLast)
          {
            current = current.getChild(foundIndex);
            current.setValue(text);
          }
          else
          {
            current = current.getChild(foundIndex);
          }
        }
        else if (count == index - 1)
        {
          // count == index - 1 means the path asks for exactly one more repetition than exists, so
          // one is appended.
          XmlElement existing = current.getChild(foundIndex);
          if (name.equals("Row"))
          {
            XmlElement row = new XmlElement("Row", "", type < XmlElement.TYPE_OBJECT ? XmlElement.TYPE_OBJECT : type);
            if (isLast)
              row.addChild(new XmlElement("", text, type));
            current.addChild(row);
            current = row;
          }
          else if ((isLast) && (type == XmlElement.TYPE_ARRAY))
          {
            XmlElement target = current.getChild(foundIndex);
            XmlElement item;
            // The new array item follows the target's existing shape: Row-wrapped when its first
            // child is a Row, a bare item otherwise.
            if ((target.getChildren().size() > 0) && (target.getChild(0).getName().equals("Row")))
            {
              item = new XmlElement("Row", "", XmlElement.TYPE_ARRAY);
              item.addChild(new XmlElement("", text));
            }
            else
            {
              item = new XmlElement("", text);
            }
            current.getChild(foundIndex).addChild(item);
          }
          else if ((isLast) && (existing.getChildren().size() == 0) && (existing.getType() != XmlElement.TYPE_ARRAY))
          {
            // A second value for a childless scalar leaf turns it into an array of [old value, new
            // value].
            XmlElement moved = new XmlElement("", existing.getValue(), existing.getType());
            existing.setValue("");
            existing.setType(XmlElement.TYPE_ARRAY);
            existing.addChild(moved);
            existing.addChild(new XmlElement("", text, type));
          }
          else
          {
            // Otherwise a new same-named sibling is added and the walk continues inside it.
            XmlElement child = new XmlElement(name, text, type);
            current.addChild(child);
            current = child;
          }
        }
        else
        {
          if (!isLast)
          {
            // An index more than one past the existing repetitions is an error unless it is the
            // last segment.
            throw new ProviderException("Invalid Xpath", "XPath index is invalid.  You have skipped a repeated element.");
          }
          // As the last segment, it retypes the last existing repetition instead of creating a
          // node.
          current = current.getChild(foundIndex);
          current.setType(type);
        }
      }
      current = null;
    }
    catch (ProviderException e) {
      // Errors, including a bad index from parseIndex, leave as XmlRuntimeException carrying the
      // original description.
      throw new XmlRuntimeException("Error adding XPath: " + e.getDescription());
    }
    finally
    {
      // Clearing current in finally as well means a failed call cannot leave a stale cursor for
      // the next path.
      current = null;
    }
  }

  private int parseIndex(String segment) throws ProviderException {
    int i = segment.indexOf('[');
    int j = segment.indexOf(']');
    // Without both '[' and ']', the index defaults to "0"; the text between the first '[' and the
    // first ']' must parse as an integer.
    String indexText = "0";
    if ((i >= 0) && (j >= 0))
    {
      indexText = segment.substring(i + 1, j);
    }
    try
    {
      return StringUtil.toInt(indexText);
    }
    catch (Exception e) {
      throw new ProviderException("JsonWriter Error", "Illegal XPath, predicate only supports indicies. XPath=" + segment);
    }
  }

  /**
   * Null passes through unchanged; other text is escaped only when escapeInput is set.
   */
  private String escapeValue(String value) { if (value == null)
    {
      return value;
    }
    if (escapeInput)
    {
      return StringUtil.escape(value);
    }
    return value;
  }

  /**
   * Returns the segment name before the first '[', or the whole segment when it has none.
   */
  private String stripPredicate(String segment)
  {
    int i = segment.indexOf('[');
    if (i >= 0)
    {
      return segment.substring(0, i);
    }
    return segment;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < elements.size(); i++)
    {
      ((XmlElement)elements.get(i)).write("", sb, keepEmptyValues);
    }

    // Output that is exactly "[]" or "{}" is returned as an empty string.
    if ((sb.toString().equals("[]")) || (sb.toString().equals("{}")))
    {
      return "";
    }

    return sb.toString();
  }

  /**
   * Adds a single top-level path with an empty value and prints the rendered result or the error
   * description.
   */
  public static void main(String[] args)
  {
    try
    {
      XmlPathBuilder builder = new XmlPathBuilder();
      builder.addPathType("/prim", "", XmlElement.TYPE_VALUE);
      System.out.println(builder.toString()); } catch (ProviderException e) {
      System.out.println(e.getDescription());
    }
  }
}
