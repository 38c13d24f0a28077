/*
 * Holds the settings for a bulk load job and builds them in two passes inside parseOptions. The
 * first pass reads a property record, and the second reads a comma-separated option string that is
 * applied afterwards, so a token in the string overrides the record. Defaults come from the field
 * initializers. The numeric fields use -1 as an unset marker. toString writes back only
 * non-default booleans and numbers that are not -1. The identifier-case setters also record a bit
 * in flags, so callers can tell an explicit setting from the default.
 */
package FenbeTro;

import java.util.Hashtable;

public class BulkLoadOptions {
    public static final String storesUpperCaseIdentifiersKey = "StoresUpperCaseIdentifiers";
    public static final String storesLowerCaseIdentifiersKey = "StoresLowerCaseIdentifiers";
    private static final String useTempTableKey = "UseTempTable";
    private static final String autoTruncateStringsKey = "AutoTruncateStrings";
    private static final String continueOnErrorKey = "ContinueOnError";
    private static final String autoCommitKey = "AutoCommit";
    private static final String alterSchemaKey = "AlterSchema";
    private static final String withTruncateKey = "WithTruncate";
    private static final String dropExistingKey = "DropExisting";
    private static final String columnNameIncludeVowelsKey = "ColumnNameIncludeVowels";
    private static final String columnNameMaxSizeKey = "ColumnNameMaxSize";
    private static final String replicateIntervalKey = "ReplicateInterval";
    private static final String truncateTableDataKey = "TruncateTableData";
    private static final String dropTableKey = "DropTable";
    private static final String replicateIntervalUnitKey = "ReplicateIntervalUnit";
    private static final String commandTimeoutKey = "CommandTimeout";
    private static final String transactionSizeKey = "TransactionSize";
    private static final String batchSizeKey = "BatchSize";
    private static final String enforcePrimaryKeysKey = "EnforcePrimaryKeys";
    private static final String replaceInvalidDatesWithNullKey = "ReplaceInvalidDatesWithNull";
    private static final String listSeparator = ",";
    /**
     * Distinct bits, so both can be held in flags at once and tested separately with isFlagSet.
     */
    public static final int storesUpperCaseFlag = 1;
    public static final int storesLowerCaseFlag = 2;
    private static final int noFlags = 0;
    private boolean storesUpperCaseIdentifiers = false;
    private boolean storesLowerCaseIdentifiers = false;
    private boolean enforcePrimaryKeys = true;
    private boolean replaceInvalidDatesWithNull = false;
    private boolean autoCommit = false;
    private boolean autoTruncateStrings = false;
    private boolean alterSchema = false;
    private boolean withTruncate = false;
    private boolean dropExisting = false;
    private boolean columnNameIncludeVowels = true;
    private boolean continueOnError = false;
    private boolean useTempTable = true;
    /**
     * -1 means unset: toString leaves out any numeric field holding -1, and parseIntOption turns 0
     * or bad input into -1.
     */
    private int columnNameMaxSize = -1;
    private int batchSize = 100;
    /**
     * This field is filled from the TransactionSize property and token and written back by
     * toString under that name. The transactionSize field below changes only through
     * setTransactionSize and is not written by toString.
     */
    private int maxBatchSize = 50000;
    private int transactionSize = 0;
    private int commandTimeout = 300;
    /**
     * Neither replicate value is read by parseOptions, yet toString writes both whenever they are
     * set, so a default object still prints ReplicateInterval=180 and ReplicateIntervalUnit=days.
     */
    private int replicateInterval = 180;
    private String replicateIntervalUnit = "days";
    // Records which identifier-case options were set explicitly.
    private int flags = noFlags;

    /**
     * True if any bit of flag is present. After setStoresLowerCaseIdentifiers(false), flags is 2,
     * so isFlagSet(storesLowerCaseFlag) is true even though the value is false.
     */
    public boolean isFlagSet(int flag) {
        return (this.flags & flag) != 0;
    }

    public boolean isStoresUpperCaseIdentifiers() {
        return this.storesUpperCaseIdentifiers;
    }

    public void setStoresUpperCaseIdentifiers(boolean storesUpperCaseIdentifiers) {
        this.storesUpperCaseIdentifiers = storesUpperCaseIdentifiers;
        // The bit is set whatever the value. When props is non-null, parseOptions calls both case
        // setters, so both bits end up set even if the record lacks these keys.
        this.flags |= storesUpperCaseFlag;
    }

    public boolean isStoresLowerCaseIdentifiers() {
        return this.storesLowerCaseIdentifiers;
    }

    public void setStoresLowerCaseIdentifiers(boolean storesLowerCaseIdentifiers) {
        this.storesLowerCaseIdentifiers = storesLowerCaseIdentifiers;
        this.flags |= storesLowerCaseFlag;
    }

    public boolean isAutoCommit() {
        return this.autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public boolean isAutoTruncateStrings() {
        return this.autoTruncateStrings;
    }

    public void setAutoTruncateStrings(boolean autoTruncateStrings) {
        this.autoTruncateStrings = autoTruncateStrings;
    }

    public boolean isAlterSchema() {
        return this.alterSchema;
    }

    public void setAlterSchema(boolean alterSchema) {
        this.alterSchema = alterSchema;
    }

    public boolean isWithTruncate() {
        return this.withTruncate;
    }

    public void setWithTruncate(boolean withTruncate) {
        this.withTruncate = withTruncate;
    }

    public void setDropExisting(boolean dropExisting) {
        this.dropExisting = dropExisting;
    }

    public boolean isDropExisting() {
        return this.dropExisting;
    }

    public void setColumnNameIncludeVowels(boolean columnNameIncludeVowels) {
        this.columnNameIncludeVowels = columnNameIncludeVowels;
    }

    public boolean isColumnNameIncludeVowels() {
        return this.columnNameIncludeVowels;
    }

    public void setColumnNameMaxSize(int size) {
        this.columnNameMaxSize = size;
    }

    public int getColumnNameMaxSize() {
        return this.columnNameMaxSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public int getMaxBatchSize() {
        return this.maxBatchSize;
    }

    public boolean isReplaceInvalidDatesWithNull() {
        return this.replaceInvalidDatesWithNull;
    }

    public void setReplaceInvalidDatesWithNull(boolean replaceInvalidDatesWithNull) {
        this.replaceInvalidDatesWithNull = replaceInvalidDatesWithNull;
    }

    public boolean isEnforcePrimaryKeys() {
        return this.enforcePrimaryKeys;
    }

    public void setEnforcePrimaryKeys(boolean enforce) {
        this.enforcePrimaryKeys = enforce;
    }

    public void setContinueOnError(boolean continueOnError) {
        this.continueOnError = continueOnError;
    }

    public int getReplicateInterval() {
        return this.replicateInterval;
    }

    public void setReplicateInterval(int replicateInterval) {
        this.replicateInterval = replicateInterval;
    }

    public void setReplicateIntervalUnit(String replicateIntervalUnit) {
        this.replicateIntervalUnit = replicateIntervalUnit;
    }

    public String getReplicateIntervalUnit() {
        return this.replicateIntervalUnit;
    }

    public boolean isContinueOnError() {
        return this.continueOnError;
    }

    public void setUseTempTable(boolean useTempTable) {
        this.useTempTable = useTempTable;
    }

    public boolean isUseTempTable() {
        return this.useTempTable;
    }

    public int getTransactionSize() {
        return this.transactionSize;
    }

    public void setTransactionSize(int tranSize) {
        this.transactionSize = tranSize;
    }

    public int getCommandTimeout() {
        return this.commandTimeout;
    }

    public void setCommandTimeout(int timeout) {
        this.commandTimeout = timeout;
    }

    /**
     * Starts from defaults and overlays each record value, passing the current value as the
     * fallback. It then applies the string tokens. For example, a record with BatchSize=500 and
     * str "batchsize=1000" give a batch size of 1000, because the string is processed last.
     */
    public static BulkLoadOptions parseOptions(String str, Record props) throws PathException {
        BulkLoadOptions options = new BulkLoadOptions();
        if (props != null) {
            options.setContinueOnError(StringUtils.parseBoolean(props.getValue("ContinueOnError"), options.isContinueOnError()));
            options.setAutoTruncateStrings(StringUtils.parseBoolean(props.getValue("AutoTruncateStrings"), options.isAutoTruncateStrings()));
            options.setAutoCommit(StringUtils.parseBoolean(props.getValue("AutoCommit"), options.isAutoCommit()));
            // The record key DropTable sets the dropExisting field.
            options.setDropExisting(StringUtils.parseBoolean(props.getValue("DropTable"), options.isDropExisting()));
            options.setColumnNameIncludeVowels(StringUtils.parseBoolean(props.getValue("ColumnNameIncludeVowels"), options.isColumnNameIncludeVowels()));
            options.setColumnNameMaxSize(StringUtils.parseInt(props.getValue("ColumnNameMaxSize"), options.getColumnNameMaxSize()));
            options.setWithTruncate(StringUtils.parseBoolean(props.getValue("WithTruncate"), options.isWithTruncate()));
            options.setStoresUpperCaseIdentifiers(StringUtils.parseBoolean(props.getValue("StoresUpperCaseIdentifiers"), options.isStoresUpperCaseIdentifiers()));
            options.setStoresLowerCaseIdentifiers(StringUtils.parseBoolean(props.getValue("StoresLowerCaseIdentifiers"), options.isStoresLowerCaseIdentifiers()));
            options.setEnforcePrimaryKeys(StringUtils.parseBoolean(props.getValue("EnforcePrimaryKeys"), options.enforcePrimaryKeys));
            options.setReplaceInvalidDatesWithNull(StringUtils.parseBoolean(props.getValue("ReplaceInvalidDatesWithNull"), options.isReplaceInvalidDatesWithNull()));
            options.setCommandTimeout(StringUtils.parseInt(props.getValue("CommandTimeout"), options.getCommandTimeout()));
            // The record key TransactionSize fills maxBatchSize, not transactionSize.
            options.setMaxBatchSize(StringUtils.parseInt(props.getValue("TransactionSize"), options.getMaxBatchSize()));
            options.setBatchSize(StringUtils.parseInt(props.getValue("BatchSize"), options.getBatchSize()));
            options.setAlterSchema(StringUtils.parseBoolean(props.getValue("AlterSchema"), options.isAlterSchema()));
            options.setUseTempTable(StringUtils.parseBoolean(props.getValue("UseTempTable"), options.isUseTempTable()));
        }

        // A null or empty string leaves the options exactly as the record pass left them.
        if (str != null && !str.equals("") && str.length() > 0) {
            // Whitespace is removed before splitting, so "AutoCommit, BatchSize = 50" yields the
            // tokens "AutoCommit" and "BatchSize=50".
            str = StringUtils.replaceAll(str, "\\s+", "");
            // Empty tokens from input such as "a,,b" match no branch and are skipped.
            String[] values = str.split(",");
            int index = 0;

            while(true) {
                if (index >= values.length) {
                    break;
                }

                // Lowercasing lets the startsWith tests compare against lowercased names. A token
                // that matches no branch is ignored.
                String token = values[index].toLowerCase();
                // A bare name can only switch an option on. A token like "autocommit=false" fails
                // every equality and prefix test and is ignored.
                if (token.equalsIgnoreCase("AutoCommit")) {
                    options.setAutoCommit(true);
                } else if (token.equalsIgnoreCase("AutoTruncateStrings")) {
                    options.setAutoTruncateStrings(true);
                } else if (token.equalsIgnoreCase("AlterSchema")) {
                    options.setAlterSchema(true);
                } else if (token.equalsIgnoreCase("DropTable")) {
                    options.setDropExisting(true);
                } else if (token.equalsIgnoreCase("WithTruncate")) {
                    options.setWithTruncate(true);
                } else if (token.equalsIgnoreCase("DropExisting")) {
                    options.setDropExisting(true);
                } else if (token.equalsIgnoreCase("EnforcePrimaryKeys")) {
                    options.setEnforcePrimaryKeys(true);
                } else if (token.startsWith("BatchSize".toLowerCase())) {
                    options.setBatchSize(parseIntOption(token));
                } else if (token.startsWith("ColumnNameMaxSize".toLowerCase())) {
                    options.setColumnNameMaxSize(parseIntOption(token));
                } else if (token.startsWith("TransactionSize".toLowerCase())) {
                    // As in the record pass, the TransactionSize token goes to maxBatchSize.
                    options.setMaxBatchSize(parseIntOption(token));
                } else if (token.startsWith("ColumnNameIncludeVowels".toLowerCase())) {
                    // This is the only token that can turn an option off:
                    // "columnnameincludevowels=false" gives false, while the bare name gives true.
                    options.setColumnNameIncludeVowels(parseBooleanOption(token));
                } else if (token.startsWith("CommandTimeout".toLowerCase())) {
                    options.setCommandTimeout(parseIntOption(token));
                } else if (token.equalsIgnoreCase("ReplaceInvalidDatesWithNull")) {
                    options.setReplaceInvalidDatesWithNull(true);
                } else if (token.equalsIgnoreCase("StoresUpperCaseIdentifiers")) {
                    options.setStoresUpperCaseIdentifiers(true);
                } else if (token.equalsIgnoreCase("StoresLowerCaseIdentifiers")) {
                    options.setStoresLowerCaseIdentifiers(true);
                } else if (token.equalsIgnoreCase("ContinueOnError")) {
                    options.setContinueOnError(true);
                } else if (token.equalsIgnoreCase("TEMP") || token.equalsIgnoreCase("TEMPORARY") || token.equalsIgnoreCase("UseTempTable")) {
                    options.setUseTempTable(true);
                }

                ++index;
            }
        }

        return options;
    }

    /**
     * Expects "name=value", for example "commandtimeout=60" gives 60. A value of 0, a missing one or one
     * that fails to parse becomes -1, the unset marker.
     */
    private static int parseIntOption(String value) {
        // Only parts[1] is used, so "batchsize=1=2" splits into three parts and yields 1.
        String[] parts = value.split("=");

        int r;
        try {
            r = StringUtils.toInteger(parts[1]);
        } catch (PathException | ArrayIndexOutOfBoundsException e) {
            r = -1;
        }

        // Mapping 0 to -1 makes a zero value count as unset, so toString leaves it out.
        if (r == 0) {
            r = -1;
        }

        return r;
    }

    /**
     * A bare name yields true. With "name=value", StringUtils.parseBoolean is called with false as
     * the fallback, and a PathException also yields false; for example,
     * "columnnameincludevowels=no" goes through that call.
     */
    private static boolean parseBooleanOption(String value) {
        String[] parts = value.split("=");
        if (parts.length == 1) {
            return true;
        } else {
            boolean r;
            try {
                r = StringUtils.parseBoolean(parts[1], false);
            } catch (PathException e) {
                r = false;
            }

            return r;
        }
    }

    /**
     * Parses the string into properties and takes "cacheoptions". If an "other" property exists,
     * its value is parsed as a second property string, and a cacheoptions found there replaces the
     * top-level one. Null input, no match, or an exception returns whatever was found so far,
     * possibly null.
     */
    public static String extractCacheOptions(String cacheString) {
        String cacheOptions = null;

        try {
            if (cacheString != null) {
                Hashtable mainProps = MetadataResolver.parseProperties(cacheString);
                if (mainProps.containsKey("cacheoptions")) {
                    cacheOptions = (String)mainProps.get("cacheoptions");
                }

                if (mainProps.containsKey("other")) {
                    String secondOptions = (String)mainProps.get("other");
                    Hashtable secondProps = MetadataResolver.parseProperties(secondOptions);
                    if (secondProps.containsKey("cacheoptions")) {
                        cacheOptions = (String)secondProps.get("cacheoptions");
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

        return cacheOptions;
    }

    /**
     * Booleans that default to true are written as "Name=False" only when off. Those that default
     * to false are written as a bare name only when on. Numbers are written as "Name=value" unless
     * -1. With all defaults the result is
     * "ReplicateInterval=180,ReplicateIntervalUnit=days,TransactionSize=50000,BatchSize=100,CommandTimeout=300".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!this.useTempTable) {
            builder.append("UseTempTable").append("=False").append(",");
        }

        if (!this.columnNameIncludeVowels) {
            builder.append("ColumnNameIncludeVowels").append("=False").append(",");
        }

        if (!this.enforcePrimaryKeys) {
            builder.append("EnforcePrimaryKeys").append("=False").append(",");
        }

        if (this.autoTruncateStrings) {
            builder.append("AutoTruncateStrings").append(",");
        }

        if (this.alterSchema) {
            builder.append("AlterSchema").append(",");
        }

        if (this.autoCommit) {
            builder.append("AutoCommit").append(",");
        }

        if (this.withTruncate) {
            builder.append("WithTruncate").append(",");
        }

        if (this.continueOnError) {
            builder.append("ContinueOnError").append(",");
        }

        if (this.replaceInvalidDatesWithNull) {
            builder.append("ReplaceInvalidDatesWithNull").append(",");
        }

        // dropExisting is written as DropExisting, while the record pass reads it from DropTable.
        if (this.dropExisting) {
            builder.append("DropExisting").append(",");
        }

        if (this.storesUpperCaseIdentifiers) {
            builder.append("StoresUpperCaseIdentifiers").append(",");
        }

        if (this.storesLowerCaseIdentifiers) {
            builder.append("StoresLowerCaseIdentifiers").append(",");
        }

        if (this.columnNameMaxSize != -1) {
            builder.append("ColumnNameMaxSize").append("=").append(this.columnNameMaxSize).append(",");
        }

        if (this.replicateInterval != -1) {
            builder.append("ReplicateInterval").append("=").append(this.replicateInterval).append(",");
        }

        if (!StringUtils.isNullOrEmpty(this.replicateIntervalUnit)) {
            builder.append("ReplicateIntervalUnit").append("=").append(this.replicateIntervalUnit).append(",");
        }

        if (this.maxBatchSize != -1) {
            builder.append("TransactionSize").append("=").append(this.maxBatchSize).append(",");
        }

        if (this.batchSize != -1) {
            builder.append("BatchSize").append("=").append(this.batchSize).append(",");
        }

        if (this.commandTimeout != -1) {
            builder.append("CommandTimeout").append("=").append(this.commandTimeout).append(",");
        }

        // Every entry ends with a comma, so the last one is trimmed. An empty builder stays empty.
        if (builder.toString().endsWith(",")) {
            builder.delete(builder.length() - 1, builder.length());
        }

        return builder.toString();
    }
}
