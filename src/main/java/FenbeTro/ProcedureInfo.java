package FenbeTro;

/** A procedure listed by MetadataService.fetchProcedures; no member is used yet. */
public class ProcedureInfo {
}
