package FenbeTro;

/** Connection or credential information of a session (SyncSession, MetadataService); no member is used yet. */
public class ConnectionInfo {
}
