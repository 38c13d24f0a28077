package FenbeTro;

/** The value of one setting given to SyncSession.applySettings; no member is used yet. */
public class SettingValue {
}
