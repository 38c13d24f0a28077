/*
 * Declares callbacks a producer calls to report status, events, errors, warnings, rows and data;
 * each returns void and declares no checked exception.
 */
package FenbeTro;

/**
 * Callback interface for intermediate notifications.
 */
public interface ResponseHandler {

    public void onStatus(int recordCount, String message);

    public void onEvent(String name, int recordCount, String message);

    public void onError(int recordCount, String message);

    public void onCode(int recordCount);

    public void onWarning(int recordCount, String message);

    public void onRow(String name, String column, String description, String value);

    public void onPair(String name, String value);

    public void onAttribute(String name, String value);

    public void onMessage(int recordCount, String value, String posOrTable);

    /**
     * The length of flags is not fixed by this interface; onBlock takes its flags array the same
     * way.
     */
    public void onFlags(String value, boolean[] flags);

    public void onField(String name, String label1, String value, String desc, String type, boolean isCurrent);

    public void onBlock(byte[] buffer, String name, String desc, String bytesStr, boolean[] flags);

    public void onName(String name);

    public void onLevel(int levelCount);

    public void onItem(String name, int levelCount, String fetchFullSchema);

    /**
     * totalCount is a long while recordCount is an int, so only the total can hold counts past the
     * int range.
     */
    public void onData(int recordCount, long totalCount, int descriptorCount, byte[] buffer);
}
