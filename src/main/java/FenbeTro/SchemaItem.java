package FenbeTro;

/** A column, parameter or index of a SyncSession; no member is used yet. */
public class SchemaItem {
}
