/*
 * Contract for a session that lists table entries by kind and exposes columns, parameters, indexes
 * and a row count. It reads records in batches into a map sorted by RecordKey, within a range set
 * by setRange, and writes records back. It also carries read-only, limit and timeout settings. The
 * range, fetch, source-read and write methods declare Exception.
 */
package FenbeTro;

import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

public interface SyncSession {
    boolean isConnected();

    List<TableName> getEntries(int kind);

    List<SchemaItem> getColumns();

    List<SchemaItem> getParameters();

    List<SchemaItem> getIndexes();

    int getRowCount();

    ConnectionInfo getConnectionInfo();

    void setRange(int start, int end) throws Exception;

    TreeMap<RecordKey, RecordData> fetchRecords(TableName table, int count) throws Exception;

    String readSource(TableName table) throws Exception;

    List<Parameter> findMatches(TableName table);

    void addEntries(int kind, List<TableName> tables);

    void setReadOnly(boolean readOnly);

    void applyChanges(List<Parameter> parameters, ClauseCollector collector);

    void applySettings(TreeMap<String, SettingValue> settings, boolean replace);

    void writeRecord(boolean flag, TableName table, Hashtable<String, ColumnInfo> columns, ColumnInfo[] columnList, int count) throws Exception;

    void setLimit(int limit);

    int getLimit();

    void setTimeout(int timeout);

    int getTimeout();
}
