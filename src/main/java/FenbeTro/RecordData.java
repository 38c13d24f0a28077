package FenbeTro;

/** The values of one record fetched by SyncSession.fetchRecords; no member is used yet. */
public class RecordData {
}
