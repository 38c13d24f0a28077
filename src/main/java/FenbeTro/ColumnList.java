package FenbeTro;

import java.util.ArrayList;

/** A list of column items (select list, SET list, INSERT columns). */
public class ColumnList<T> extends ArrayList<T> {
}
