/*
 * Defines what a metadata source offers: its name and version, the entity sets it lists with their
 * URLs, login and credential handling, a session, and catalog lookups for tables, views, records,
 * procedures and columns.
 */
package FenbeTro;

import java.util.List;

public interface MetadataService {
    String getName();
    String getVersion();
    List<String> listEntitySets();
    String getEntitySetUrl(String entity);
    void connect(String userId, String password) throws Exception;
    TableInfo[] fetchTables(String catalog, String schema) throws Exception;
    TableInfo[] fetchViews(String catalog, String schema) throws Exception;
    ColumnInfo[] fetchRecords(String catalog, String schema, String views) throws Exception;
    ProcedureInfo[] fetchProcedures(String catalog, String proceduresPattern) throws Exception;
    ColumnDescriptor[] fetchColumns(String catalog, String schema, String tableName) throws Exception;
    void setCredentials(ConnectionInfo credentials);
    ConnectionInfo getConnectionInfo(String userId) throws Exception;
    Session getSession();
}
