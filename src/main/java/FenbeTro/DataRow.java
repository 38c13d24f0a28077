package FenbeTro;

/** One row of a RowSource; no member is used yet. */
public class DataRow {
}
