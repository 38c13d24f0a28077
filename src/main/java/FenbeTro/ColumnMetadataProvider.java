/*
 * Builds the column list for one OData table and writes each column as an output row. execute
 * initializes, then loadColumns runs NavigationVisitor with this object as the handler whose
 * addRow receives metadata records. For the parent pass of a navigation table, addRow turns
 * records into key columns at once; otherwise it buffers them in rows, and buildColumns turns each
 * buffered record into Id, Etag, property, Linked and pseudo columns. Every column passes through
 * emitColumn, which writes the row and reserves the lowercased name per table in
 * columnNamesByEntity. uniqueColumnName and addPseudoColumns read that map to avoid duplicate
 * names.
 */
package FenbeTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ColumnMetadataProvider
  extends AbstractSearch
  implements ColumnSource, RequestHandler
{
  /**
   * These keys are the same strings emitColumn writes, so a reader of the output rows can pick the
   * extra fields by constant. REQUIRED and IS_PSEUDO_COLUMN carry no "other:" prefix.
   */
  public static final String INTERNAL_COLUMN_NAME = "other:internalcolumnname";
  public static final String INTERNAL_DATA_TYPE = "other:internaldatatype";
  public static final String INTERNAL_KEY = "other:internalkey";
  public static final String IS_NAVIGATION = "other:isnavigation";
  public static final String NAVIGATION_ENTITY_SET = "other:navigationentityset";
  public static final String ENTITY_NAME = "other:entityname";
  public static final String REQUIRED = "required";
  public static final String PARENT_ENTITY_SET = "other:parententityset";
  public static final String SCHEMA_NAMESPACE = "other:schemanamespace";
  public static final String NAV_TABLES = "other:navtables";
  public static final String NAV_TARGETS = "other:navtargets";
  public static final String NAV_IS_COLLECTION = "other:naviscollection";
  public static final String DETECTED_ODATA_VERSION = "other:detected_odata_version";
  public static final String VALUES = "other:values";
  public static final String IS_COLLECTION = "other:iscollection";
  public static final String IS_PSEUDO_COLUMN = "ispseudocolumn";
  protected String tableName;
  protected String entitySetName;
  /**
   * Records buffered by addRow and turned into columns by buildColumns; loadColumns clears it at
   * the start of each call.
   */
  protected List<Record> rows;
  /**
   * Maps a table name to the lowercased column names already taken in it. uniqueColumnName and
   * emitColumn add to these lists and addPseudoColumns reads them. loadColumns does not clear the
   * map, so names reserved earlier on this instance still count.
   */
  protected Hashtable<String, List<String>> columnNamesByEntity;
  private List<ColumnDescriptor> columns;
  
  public ColumnMetadataProvider()
  {
    this.tableName = "";
    
    this.entitySetName = "";
    
    this.rows = new ArrayList();
    
    this.columnNamesByEntity = new Hashtable();
    
    this.columns = new ArrayList();
    // The field initializers below run before this body, so these assignments set the same start
    // values again.
    this.navigationRole = "";
    
    this.isResourceUrl = false;
    this.isNavigation = false;
    this.navigationAsViews = false;
  }
  
  /**
   * Holds "", "parent" or "nav". addRow and addDynamicColumns only test for "parent", which
   * switches both to parent-key handling.
   */
  private String navigationRole = "";
  private boolean isResourceUrl = false;
  /**
   * Once loadColumns sets this for a navigation table, getEntitySetName uses entitySetName and
   * buildColumns leaves out the Linked navigation columns.
   */
  private boolean isNavigation = false;
  /**
   * Once true, this stays true, because loadColumns only reads the NavigationProperitesAsViews
   * setting while the field is false.
   */
  boolean navigationAsViews = false;
  
  @Override
  public void execute(Request request)
    throws PathException
  {
    // initialize must run first, because loadColumns reads and writes the input and output state
    // that it prepares for this request.
    initialize(request);
    loadColumns(request);
  }
  
  public void loadColumns(Request request)
    throws PathException
  {
    this.tableName = request.getValue("tablename");
    // A non-empty entitySetName survives across calls. When it differs from tableName, the visitor
    // is pointed at it before the plain run below.
    if (this.entitySetName.equals("")) {
      this.entitySetName = this.tableName;
    }
    // Clearing first means buildColumns sees only records delivered during this call's visitor
    // runs.
    this.rows.clear();
    
    boolean allowResourceUrl = Settings.getBoolean("AllowResourceUrl", false);
    // The visitor gets the flag as the text "true" or "false".
    input.set("allowresourceurl", allowResourceUrl+"");
    TableInfo tableInfo = null;
    
    this.navigationAsViews = (this.navigationAsViews ? this.navigationAsViews : Settings.getBoolean("NavigationProperitesAsViews", false));
    // Table metadata is resolved only when one of these options is on. Otherwise tableInfo
    // stays null and the plain path runs.
    if (this.navigationAsViews || allowResourceUrl) {
      tableInfo = MetadataResolver.resolveTable(request, request.getValue("tablename"), true);
    }
    // Only tables whose TableKind is navigation_set or navigation_single, ignoring case, take the
    // two-pass path. Any other kind, or no metadata, falls to the single run below.
    if ((tableInfo != null) && ((StringUtils.equalsIgnoreCase(tableInfo.get("TableKind"), "navigation_set")) || (StringUtils.equalsIgnoreCase(tableInfo.get("TableKind"), "navigation_single"))))
    {
      String tableHref = tableInfo.get("TableHref");
      String tableRealName = tableInfo.get("TableRealName");
      // TableHref must contain at least one '/', or substring throws. Worked example:
      // "svc/Orders/Lines" gives parentPath "svc/Orders" and parentEntitySet "Orders", so the parent entity set is
      // the segment before the last one.
      String parentPath = tableHref.substring(0, tableHref.lastIndexOf('/'));
      String parentEntitySet = parentPath.substring(parentPath.lastIndexOf('/') + 1);
      
      // The first run is pointed at the parent entity set, so the records it delivers describe the
      // parent's properties.
      input.set("entityset", parentEntitySet);
      
      // First pass collects the parent's key columns, second pass the navigation target's columns.
      this.isNavigation = true;
      this.navigationRole = "parent";
      // While navigationRole is "parent", addRow passes records straight to addDynamicColumns
      // instead of buffering them. The parent key columns are therefore emitted before anything
      // that buildColumns produces at the end of this method.
      request.run(new NavigationVisitor(), input, this);
      
      // The second run targets the navigation's real table. In the "nav" role, addRow buffers its
      // records like a plain run, so only these reach buildColumns.
      this.navigationRole = "nav";
      input.set("entityset", tableRealName);
      request.run(new NavigationVisitor(), input, this);
    }
    else
    {
      if (!this.tableName.equals(this.entitySetName)) {
        input.set("entityset", this.entitySetName);
      }
      if (allowResourceUrl)
      {
        // The visitor also gets the service URL from settings.
        input.set("_odataserviceurl", Settings.get("_odataserviceurl"));
        
        // tableInfo is non-null here, because allowResourceUrl being true made the resolveTable call above run.
        this.isResourceUrl = StringUtils.toBoolean(tableInfo.get("other:IsResourceURL"), false);
        if (this.isResourceUrl) {
          input.set("_odatatablefeeddata", Settings.get("_odatatablefeeddata"));
        } else {
          // For a table that is not a resource URL, any feed data left from an earlier call is
          // removed so that the visitor does not use it.
          input.remove("_odatatablefeeddata");
        }
      }
      // One plain run. addRow keeps each record that has an entity name, or every record when the
      // table is a resource URL.
      request.run(new NavigationVisitor(), input, this);
    }
    // In the navigation case, the parent key columns are already out, and this call adds the
    // target's columns after them.
    buildColumns(this.rows);
  }
  
  /**
   * Returns a map from each local property name to the property it references. buildColumns
   * computes it once per record, and addDynamicColumns uses it to fill each column's References.
   */
  private Hashtable<String, String> getReferentialConstraints(Record record)
    throws PathException
  {
    String propertiesKey = "navigationproperty_constraintproperties";
    String referencedKey = "navigationproperty_constraintreferencedproperties";
    // The association_ keys win whenever the record has at least one referenced-property value
    // under them. Otherwise the navigationproperty_ keys are read.
    if (record.count("association_constraintreferencedproperties") > 0)
    {
      propertiesKey = "association_constraintproperties";
      referencedKey = "association_constraintreferencedproperties";
    }
    Hashtable constraints = new Hashtable();
    for (int i = 0; i < record.count(propertiesKey); i++)
    {
      // A constraint entry missing either side is skipped, not treated as an error.
      if ((StringUtils.isEmpty(record.getValue(propertiesKey, i))) || (StringUtils.isEmpty(record.getValue(referencedKey, i)))) {
        continue;
      }
      String[] properties = StringUtils.split(record.getValue(propertiesKey, i), ',');
      String[] referencedProperties = StringUtils.split(record.getValue(referencedKey, i), ',');
      // The two comma lists pair up by position. Example: "OrderID,LineNo" with "ID,No" gives
      // OrderID→ID and LineNo→No. Lists of unequal length throw.
      if (properties.length != referencedProperties.length) {
        throw ErrorFactory.create("ADO Core", "An error occurred while reading the metadata. There is a mismatch in the number of ReferentialConstraint properties for the table.", new Object[0]);
      }
      for (int j = 0; j < referencedProperties.length; j++) {
        // If a property appears in several constraints, the later entry replaces the earlier one.
        constraints.put(properties[j], referencedProperties[j]);
      }
    }
    return constraints;
  }
  
  /**
   * Adds the synthetic key column "Id". It is called only with UseIdUrl on, and buildColumns then
   * passes noKeys true to addDynamicColumns, so Id is the only column flagged as key.
   */
  private void addIdColumn(String entityName, String table, String schemaNamespace, String odataVersion, String navNames, String navEntitySets, String navIsCollection)
    throws PathException
  {
    ColumnDescriptor column = new ColumnDescriptor();
    column.internalName = "CData.Id";
    column.nullable = false;
    column.columnName = "Id";
    column.isKey = true;
    column.sqlType = Types.VARCHAR;
    column.internalDataType = "Edm.String";
    column.readOnly = true;
    column.description = "The Id of the Entity.";
    column.entityName = entityName;
    column.tableName = table;
    column.schemaNamespace = schemaNamespace;
    column.setNavigation(navNames.toString(), navEntitySets.toString(), navIsCollection.toString());
    column.detectedODataVersion = odataVersion;
    emitColumn(column);
  }
  
  /**
   * Adds the read-only "Etag" column for UseEtags. Unlike Id, it sets neither isKey nor nullable,
   * so those keep the ColumnDescriptor defaults.
   */
  private void addEtagColumn(String entityName, String table, String schemaNamespace, String odataVersion, String navNames, String navEntitySets, String navIsCollection)
    throws PathException
  {
    ColumnDescriptor column = new ColumnDescriptor();
    column.internalName = "CData.Etag";
    column.columnName = "Etag";
    column.sqlType = Types.VARCHAR;
    column.internalDataType = "Edm.String";
    column.readOnly = true;
    column.description = "The Etag of the Entity.";
    column.entityName = entityName;
    column.tableName = table;
    column.schemaNamespace = schemaNamespace;
    column.setNavigation(navNames, navEntitySets, navIsCollection);
    column.detectedODataVersion = odataVersion;
    emitColumn(column);
  }
  
  /**
   * Matches on the suffix, so namespaced types such as "Schema.Address.Edm.Int32" map as well. Any
   * type not listed keeps Types.VARCHAR. DateTimeOffset needs its own test because it does not end in
   * "Edm.DateTime".
   */
  private int getSqlType(String dataType)
  {
    int sqlType = Types.VARCHAR;
    if (dataType.endsWith("Edm.Boolean"))
    {
      sqlType = Types.BOOLEAN;
    }
    else if ((dataType.endsWith("Edm.DateTime")) || (dataType.endsWith("Edm.DateTimeOffset")))
    {
      sqlType = Types.TIMESTAMP;
    }
    else if ((dataType.endsWith("Edm.Time")) || (dataType.endsWith("Edm.TimeOfDay")))
    {
      sqlType = Types.TIME;
    }
    else if ((dataType.endsWith("Edm.Double")) || (dataType.endsWith("Edm.Single")))
    {
      sqlType = Types.DOUBLE;
    }
    else if (dataType.endsWith("Edm.Decimal"))
    {
      sqlType = Types.DECIMAL;
    }
    else if ((dataType.endsWith("Edm.Byte")) || (dataType.endsWith("Edm.SByte")) || (dataType.endsWith("Edm.Int16")) || (dataType.endsWith("Edm.Int32")))
    {
      sqlType = Types.INTEGER;
    }
    else if (dataType.endsWith("Edm.Int64"))
    {
      sqlType = Types.BIGINT;
    }
    return sqlType;
  }
  
  /**
   * Picks the size in this order: the ColumnSize setting, then a numeric MaxLength, then the fixed
   * sizes for time and Guid types, then DefaultColumnSize, then "". Example: ColumnSize empty,
   * MaxLength "Max" (not numeric), type Edm.Guid gives "36"; for Edm.String with DefaultColumnSize
   * "2000" it gives "2000".
   */
  private String getColumnSize(String dataType, String columnSize, String defaultColumnSize, String maxLength)
  {
    String size = StringUtils.isEmpty(defaultColumnSize) ? "" : defaultColumnSize;
    if (!StringUtils.isEmpty(columnSize)) {
      size = columnSize;
    } else if ((!StringUtils.isEmpty(maxLength)) && (StringUtils.isNumeric(maxLength))) {
      size = maxLength;
    } else if ((dataType.endsWith("Edm.Time")) || (dataType.endsWith("Edm.TimeOfDay"))) {
      size = "60";
    } else if (dataType.endsWith("Edm.Guid")) {
      size = "36";
    }
    return size;
  }
  
  /**
   * navNames, navEntitySets and navIsCollection are the joined navigation names, entity sets and collection flags.
   * columnSize/defaultColumnSize are the ColumnSize and DefaultColumnSize settings. With noKeys true no
   * column is a key, so all columns keep their metadata order after the loop.
   */
  private void addDynamicColumns(Record record, boolean noKeys, String navNames, String navEntitySets, String navIsCollection, String odataVersion, String columnSize, String defaultColumnSize, Hashtable<String, String> constraints)
    throws PathException
  {
    // Non-key columns wait here, so that every key column of the record is emitted before them.
    List nonKeyColumns = new ArrayList();
    for (int i = 0; i < record.count("property_name"); i++)
    {
      ColumnDescriptor column = new ColumnDescriptor();
      column.internalDataType = record.getValue("property_type", i);
      // Only primitive Edm types become columns. Any other property type is skipped without a
      // column.
      if ((!column.internalDataType.startsWith("Edm.")) && (!column.internalDataType.contains(".Edm."))) {
        continue;
      }
      column.sqlType = getSqlType(column.internalDataType);
      column.internalName = record.getValue("property_name", i);
      // Without UseSimpleNames, dots become underscores. Example: "Address.Country" becomes
      // "Address_Country".
      column.columnName = (Settings.getBoolean("UseSimpleNames", false) ? StringUtils.toSimpleName(column.internalName) : StringUtils.replace(column.internalName, ".", "_"));
      
      // A missing nullable attribute counts as nullable.
      column.nullable = (StringUtils.isEmpty(record.getValue("property_nullable", i)) ? true : StringUtils.toBoolean(record.getValue("property_nullable", i), true));
      column.internalKey = StringUtils.toBoolean(record.getValue("property_iskey", i), false);
      column.tableName = getEntitySetName(record);
      if ((this.isNavigation) && (this.navigationRole.equals("parent")))
      {
        // Only the parent's key columns are exposed, prefixed with the parent entity set.
        if (!column.internalKey) {
          continue;
        }
        column.parentEntitySet = record.getFirst("entityset");
        // The parent name uses the raw property name. Example: entity set "Orders" with key
        // "OrderID" gives "Orders_OrderID", with a numeric suffix if that name is already taken in
        // the table.
        column.columnName = uniqueColumnName(column.tableName, column.parentEntitySet + "_" + column.internalName);
        column.isPseudoColumn = true;
      }
      else {
        column.columnName = uniqueColumnName(column.tableName, column.columnName);
      }
      // noKeys only clears the exposed IsKey flag. internalKey still records what the metadata
      // said.
      if (noKeys) {
        column.isKey = false;
      } else {
        column.isKey = column.internalKey;
      }
      column.description = "This field is dynamic and maps to the OData column with the same name.";
      
      column.required = StringUtils.toBoolean(record.getValue("property_required", i), false);
      column.entityName = record.getFirst("entityname");
      column.schemaNamespace = record.getFirst("schemanamespace");
      column.isCollection = StringUtils.toBoolean(record.getValue("property_iscollection", i), false);
      column.values = record.getValue("property_members", i);
      column.setNavigation(navNames, navEntitySets, navIsCollection);
      column.detectedODataVersion = odataVersion;
      column.otherAttrNames = record.getValue("property_otherattrnames", i);
      column.otherAttrValues = record.getValue("property_otherattrvalues", i);
      // Constraints are looked up by the raw property name, which matches the keys built by
      // getReferentialConstraints.
      if (constraints.containsKey(record.getValue("property_name", i))) {
        column.references = constraints.get(record.getValue("property_name", i));
      }
      column.columnSize = getColumnSize(column.internalDataType, columnSize, defaultColumnSize, record.getValue("property_maxlength", i));
      // Key columns are emitted first, the rest after the loop.
      if (column.isKey) {
        emitColumn(column);
      } else {
        nonKeyColumns.add(column);
      }
    }
    for (Object column : nonKeyColumns)
    {
      emitColumn((ColumnDescriptor)column);
    }
  }
  
  /**
   * Adds one read-only-typed string column per navigation property, named with a "Linked" prefix.
   * Example: "Order.Lines" gives "LinkedOrder_Lines". The loop counts entity-set values, and reads
   * the name, type and collection flag at the same index, so these lists must line up.
   */
  private void addNavigationColumns(Record record, String odataVersion)
    throws PathException
  {
    for (int i = 0; i < record.count("navigationproperty_entityset"); i++)
    {
      ColumnDescriptor column = new ColumnDescriptor();
      
      column.internalName = record.getValue("navigationproperty_name", i);
      column.tableName = getEntitySetName(record);
      column.columnName = uniqueColumnName(column.tableName, "Linked" + StringUtils.replace(column.internalName, ".", "_"));
      
      column.internalDataType = record.getValue("navigationproperty_type", i);
      column.sqlType = Types.VARCHAR;
      
      column.description = "This field is dynamic and maps to the OData column with the same name.";
      
      column.entityName = record.getFirst("entityname");
      column.schemaNamespace = record.getFirst("schemanamespace");
      column.isNavigation = true;
      column.detectedODataVersion = odataVersion;
      
      // Navigation columns always report a size of 10000, whatever the settings say.
      column.columnSize = "10000";
      
      column.navigationEntitySet = record.getValue("navigationproperty_entityset", i);
      column.navIsCollection = record.getValue("navigationproperty_iscollection", i);
      
      emitColumn(column);
    }
  }
  
  /**
   * Adds the input-only pseudo columns named by the pseudocolumns setting. An empty setting adds
   * none.
   */
  private void addPseudoColumns(Record record, String table, String navNames, String navEntitySets, String navIsCollection, String odataVersion)
    throws PathException
  {
    String pseudoColumns = Settings.get("pseudocolumns");
    if (!StringUtils.isEmpty(pseudoColumns))
    {
      // The names already used in the table; an empty list when it has no other column.
      List usedNames = this.columnNamesByEntity.computeIfAbsent(table, k -> new ArrayList());
      
      ColumnDescriptor column = null;
      // "*=*" selects the four fixed pseudo columns. Each one is skipped when its lowercased name
      // is already used in the table.
      if (pseudoColumns.equals("*=*"))
      {
        if (!usedNames.contains("filter"))
        {
          column = createPseudoColumn("Filter", record.getFirst("entityname"), record.getFirst("schemanamespace"), odataVersion, navNames, navEntitySets, navIsCollection);
          
          column.description = "An optional custom filter that can be used instead of the one generated from the Query. Only used when selecting data.";
          
          column.isPseudoColumn = true;
          column.tableName = table;
          emitColumn(column);
        }
        if (!usedNames.contains("directurl"))
        {
          column = createPseudoColumn("DirectURL", record.getFirst("entityname"), record.getFirst("schemanamespace"), odataVersion, navNames, navEntitySets, navIsCollection);
          
          column.description = "A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL during a SELECT.";
          
          column.isPseudoColumn = true;
          column.tableName = table;
          emitColumn(column);
        }
        if (!usedNames.contains("httpmethod"))
        {
          column = createPseudoColumn("HTTPMethod", record.getFirst("entityname"), record.getFirst("schemanamespace"), odataVersion, navNames, navEntitySets, navIsCollection);
          
          column.description = "The http method to use when executing this request. It is an override for unique circumstances and should not normally need to be set.";
          
          column.isPseudoColumn = true;
          column.tableName = table;
          emitColumn(column);
        }
        if (!usedNames.contains("urltype"))
        {
          column = createPseudoColumn("URLType", record.getFirst("entityname"), record.getFirst("schemanamespace"), odataVersion, navNames, navEntitySets, navIsCollection);
          
          column.description = "The type of url being submitted when specifying the directurl. In general this should never be specified.";
          
          column.isPseudoColumn = true;
          column.tableName = table;
          emitColumn(column);
        }
      }
      else
      {
        // Any other value is a comma list of names. emitColumn adds each emitted name to the same
        // list, so a name repeated in the setting is emitted only once.
        String[] names = StringUtils.tokenize(pseudoColumns, ",");
        for (int i = 0; i < names.length; i++) {
          if (!usedNames.contains(names[i].toLowerCase()))
          {
            column = createPseudoColumn(names[i], record.getFirst("entityname"), record.getFirst("schemanamespace"), odataVersion, navNames, navEntitySets, navIsCollection);
            
            column.description = ("The pseudo-column " + names[i] + " available for inputs only.");
            
            column.isPseudoColumn = true;
            column.tableName = table;
            emitColumn(column);
          }
        }
      }
    }
  }
  
  /**
   * Settings are read once per call. For each record, columns go out in this order: Id, Etag,
   * property keys, other properties, Linked navigation columns (left out for navigation tables),
   * and pseudo columns. Because every emission reserves its name, later columns in this order are
   * the ones that get suffixes or are skipped on a clash.
   */
  protected void buildColumns(List<Record> records)
    throws PathException
  {
    String columnSize = Settings.get("ColumnSize");
    String defaultColumnSize = Settings.get("DefaultColumnSize");
    Boolean useIdUrl = StringUtils.toBoolean(Settings.get("UseIdUrl"), false);
    Boolean useEtags = StringUtils.toBoolean(Settings.get("UseEtags"), false);
    for (Record record : records)
    {
      // The three joined strings are stamped on every column of the record through setNavigation,
      // so each row carries its table's navigation targets.
      String navEntitySets = joinValues(record, "navigationproperty_entityset");
      String navNames = joinValues(record, "navigationproperty_name");
      String navIsCollection = joinValues(record, "navigationproperty_iscollection");
      
      Hashtable constraints = getReferentialConstraints(record);
      
      String odataVersion = getODataVersion(record);
      
      String entityName = record.getFirst("entityname");
      String schemaNamespace = record.getFirst("schemanamespace");
      
      String table = getEntitySetName(record);
      if (useIdUrl.booleanValue()) {
        addIdColumn(entityName, table, schemaNamespace, odataVersion, navNames, navEntitySets, navIsCollection);
      }
      if (useEtags.booleanValue()) {
        addEtagColumn(entityName, table, schemaNamespace, odataVersion, navNames, navEntitySets, navIsCollection);
      }
      addDynamicColumns(record, useIdUrl.booleanValue(), navNames, navEntitySets, navIsCollection, odataVersion, columnSize, defaultColumnSize, constraints);
      if (!this.isNavigation) {
        addNavigationColumns(record, odataVersion);
      }
      addPseudoColumns(record, table, navNames, navEntitySets, navIsCollection, odataVersion);
    }
  }
  
  /**
   * Picks the table name that columns report. If entitySetName differs from tableName, tableName
   * wins. Otherwise a navigation table uses entitySetName, and a plain table uses the record's
   * entityset, falling back to entitySetName when that is null. Example: tableName "Lines" with
   * entitySetName preset to "Orders" gives "Lines".
   */
  private String getEntitySetName(Record record)
    throws PathException
  {
    String entitySet = "";
    if (!this.tableName.equals(this.entitySetName)) {
      entitySet = this.tableName;
    } else if (this.isNavigation) {
      entitySet = this.entitySetName;
    } else {
      entitySet = record.getFirst("entityset") != null ? record.getFirst("entityset") : this.entitySetName;
    }
    return entitySet;
  }
  
  private String getODataVersion(Record record)
    throws PathException
  {
    String version = record.getFirst("odataversion");
    // A non-empty ODataVersion setting overrides the record's version, unless it is "auto" in any
    // case. An empty setting or "auto" keeps what the metadata reported.
    if ((!StringUtils.isEmpty(Settings.get("ODataVersion"))) && (!Settings.get("ODataVersion").toUpperCase().equals("AUTO"))) {
      version = Settings.get("ODataVersion");
    }
    return version;
  }
  
  // Appends a numeric suffix, starting at 2, until the name is unique within the table.
  private String uniqueColumnName(String table, String name)
  {
    List<String> names = null;
    if (this.columnNamesByEntity.containsKey(table)) {
      names = this.columnNamesByEntity.get(table);
    } else {
      names = new ArrayList();
    }
    this.columnNamesByEntity.put(table, names);
    // The check is case-insensitive, but the returned name keeps the caller's case. Example: with
    // "name" and "name2" taken, "Name" becomes "Name3". The name is reserved here, so a column
    // emitted later (non-key columns come after the keys) still gets a name of its own.
    if (names.contains(name.toLowerCase()))
    {
      int i = 2;
      while (names.contains(name.toLowerCase() + i)) {
        i++;
      }
      name = name + i;
    }
    names.add(name.toLowerCase());
    return name;
  }
  
  /**
   * Builds a read-only string pseudo column with an empty size. Callers then set the description,
   * isPseudoColumn and tableName before emitting it.
   */
  private ColumnDescriptor createPseudoColumn(String name, String entityName, String schemaNamespace, String odataVersion, String navNames, String navEntitySets, String navIsCollection)
  {
    ColumnDescriptor column = new ColumnDescriptor();
    column.internalName = "CData." + name;
    column.columnName = name;
    column.internalDataType = "String";
    column.sqlType = Types.VARCHAR;
    column.readOnly = true;
    column.entityName = entityName;
    column.schemaNamespace = schemaNamespace;
    column.detectedODataVersion = odataVersion;
    column.columnSize = "";
    column.setNavigation(navNames, navEntitySets, navIsCollection);
    return column;
  }
  
  private void emitColumn(ColumnDescriptor column)
    throws PathException
  {
    output.put("ColumnName", column.columnName);
    output.put("IsKey", "" + column.isKey);
    output.put("IsNullable", "" + column.nullable);
    output.put("SystemDataType", getSqlTypeName(column.sqlType));
    output.put("IsReadOnly", "" + column.readOnly);
    output.put("ColumnSize", "" + column.columnSize);
    output.put("Description", column.description);
    // String concatenation turns a null References, navigation entity set or parent entity set
    // into the text "null".
    output.put("References", "" + column.references);
    output.put("TableName", column.tableName);
    
    output.put("other:internalcolumnname", column.internalName);
    output.put("other:internaldatatype", column.internalDataType);
    output.put("other:internalkey", "" + column.internalKey);
    output.put("other:isnavigation", "" + column.isNavigation);
    output.put("other:navigationentityset", "" + column.navigationEntitySet);
    output.put("required", "" + column.required);
    output.put("other:entityname", column.entityName);
    output.put("other:schemanamespace", column.schemaNamespace);
    output.put("other:navtables", column.navTables);
    output.put("other:navtargets", column.navTargets);
    output.put("other:naviscollection", column.navIsCollection);
    output.put("other:detected_odata_version", column.detectedODataVersion);
    output.put("other:values", column.values);
    output.put("other:iscollection", "" + column.isCollection);
    output.put("ispseudocolumn", "" + column.isPseudoColumn);
    output.put("other:parententityset", "" + column.parentEntitySet);
    // Extra attributes pair a comma list of names with a comma list of values by position, and
    // each is written as "x:" plus the name. The values list needs at least as many entries as the
    // names, or the loop throws.
    if (!StringUtils.isEmpty(column.otherAttrNames))
    {
      String[] attrNames = StringUtils.split(column.otherAttrNames, ',');
      String[] attrValues = StringUtils.split(column.otherAttrValues, ',');
      for (int i = 0; i < attrNames.length; i++) {
        output.put("x:" + attrNames[i], attrValues[i]);
      }
    }
    // The row is committed before the name is recorded, so all the fields above belong to this one
    // row.
    output.commitRow();
    
    // Recording the lowercased name here is what lets addPseudoColumns skip clashes and lets
    // uniqueColumnName suffix later names. A name reserved by uniqueColumnName is added a second
    // time, which does not change any contains check.
    List<String> names = null;
    if (this.columnNamesByEntity.containsKey(column.tableName)) {
      names = this.columnNamesByEntity.get(column.tableName);
    } else {
      names = new ArrayList();
    }
    this.columnNamesByEntity.put(column.tableName, names);
    names.add(column.columnName.toLowerCase());
  }
  
  /**
   * Concatenates every value stored under name by passing each to appendValue. A missing key gives
   * "".
   */
  private String joinValues(Record record, String name)
    throws PathException
  {
    StringBuilder joined = new StringBuilder();
    for (int i = 0; i < record.count(name); i++) {
      appendValue(record.getValue(name, i), joined, null);
    }
    return joined.toString();
  }
  
  /**
   * Describes the tablename input and the output fields for help listings.
   */
  @Override
  public String getHelpXml()
  {
    StringBuffer info = new StringBuffer();
    info.append("<rsb:info");
    info.append("                     desc='Returns the columns for a specified table.'>");
    info.append("<input name='tablename'       desc='The name of the table being searched.' required='true' />");
    info.append("<input name='*'               desc='Various connection string properties, which may change.' />");
    info.append("<output name='EntityName'                 desc='The underlying entity name.' />");
    info.append("<output name='SchemaNamespace'            desc='The underlying schema namespace associated with the entity.' />");
    info.append("<output name='int_ColumnName'             desc='The internal column name. For example: Address.Country.' />");
    info.append("<output name='ColumnName'                 desc='The column name the user sees. For example: Address_Country.' />");
    info.append("<output name='SystemDataType'             desc='The column type used by SQLite. For example: string.' />");
    info.append("<output name='DataSourceDataType'         desc='The internal column type. For example: Schema.Address.Edm.String.' />");
    info.append("<output name='IsKey'                      desc='Boolean indicating if the column is a key.' />");
    info.append("<output name='IsReadOnly'                 desc='Boolean indicating if the column is read-only.' />");
    info.append("<output name='Description'                desc='The description of the column.' />");
    info.append("<output name='Required'                   desc='Boolean indicating if the column is required on inserts -- these map to the actual keys in the OData structure and not just the Id URL. There can be several of these, but they will always be included in the Id URL.' />");
    info.append("</rsb:info>");
    return info.toString();
  }
  
  /**
   * Called for each metadata record while a visitor run is in progress. Which path a record takes
   * depends on isNavigation and navigationRole, set by loadColumns before each run.
   */
  @Override
  public void addRow(Record record)
    throws PathException
  {
    if ((this.isNavigation) && (this.navigationRole.equals("parent")))
    {
      String columnSize = Settings.get("ColumnSize");
      String defaultColumnSize = Settings.get("DefaultColumnSize");
      String odataVersion = getODataVersion(record);
      // The parent pass emits at once with noKeys true, no navigation strings and no constraints.
      // Its prefixed key columns therefore never count as keys of the navigation table.
      addDynamicColumns(record, true, "", "", "", odataVersion, columnSize, defaultColumnSize, new Hashtable());
    }
    else if ((this.isResourceUrl) || (!StringUtils.isEmpty(record.getFirst("entityname"))))
    {
      this.rows.add(record);
    }
  }
}
