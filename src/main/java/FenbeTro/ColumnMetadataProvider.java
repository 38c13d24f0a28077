package FenbeTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ColumnMetadataProvider
  extends AbstractSearch
  implements ColumnSource, RequestHandler
{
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
  protected List<Record> rows;
  protected Hashtable<String, List<String>> columnNamesByEntity;
  private List<ColumnDescriptor> columns;
  
  public ColumnMetadataProvider()
  {
    this.tableName = "";
    
    this.entitySetName = "";
    
    this.rows = new ArrayList();
    
    this.columnNamesByEntity = new Hashtable();
    
    this.columns = new ArrayList();
    this.navigationRole = "";
    
    this.isResourceUrl = false;
    this.isNavigation = false;
    this.navigationAsViews = false;
  }
  
  private String navigationRole = "";
  private boolean isResourceUrl = false;
  private boolean isNavigation = false;
  boolean navigationAsViews = false;
  
  @Override
  public void execute(Request paramRequest)
    throws PathException
  {
    initialize(paramRequest);
    loadColumns(paramRequest);
  }
  
  public void loadColumns(Request paramRequest)
    throws PathException
  {
    this.tableName = paramRequest.getValue("tablename");
    // A non-empty entitySetName survives across calls. When it differs from tableName, the visitor
    // is pointed at it at line 103.
    if (this.entitySetName.equals("")) {
      this.entitySetName = this.tableName;
    }
    this.rows.clear();
    
    boolean bool1 = Settings.getBoolean("AllowResourceUrl", false);
    // Stored as the text "true" or "false".
    input.set("allowresourceurl", bool1+"");
    TableInfo localTableInfo = null;
    
    // Once true the flag stays true for this instance, and the setting is read only while it is
    // false.
    this.navigationAsViews = (this.navigationAsViews ? this.navigationAsViews : Settings.getBoolean("NavigationProperitesAsViews", false));
    // Table metadata is resolved only when one of these options is on. Otherwise localTableInfo
    // stays null and the plain path runs.
    if (this.navigationAsViews || bool1) {
      localTableInfo = MetadataResolver.resolveTable(paramRequest, paramRequest.getValue("tablename"), true);
    }
    if ((localTableInfo != null) && ((StringUtils.equalsIgnoreCase(localTableInfo.get("TableKind"), "navigation_set")) || (StringUtils.equalsIgnoreCase(localTableInfo.get("TableKind"), "navigation_single"))))
    {
      String str1 = localTableInfo.get("TableHref");
      String str2 = localTableInfo.get("TableRealName");
      // TableHref must contain at least one '/', or substring throws. Worked example:
      // "svc/Orders/Lines" gives str3 "svc/Orders" and str4 "Orders", so the parent entity set is
      // the segment before the last one.
      String str3 = str1.substring(0, str1.lastIndexOf('/'));
      String str4 = str3.substring(str3.lastIndexOf('/') + 1);
      
      input.set("entityset", str4);
      
      // First pass collects the parent's key columns, second pass the navigation target's columns.
      this.isNavigation = true;
      this.navigationRole = "parent";
      // While navigationRole is "parent", addRow passes records straight to addDynamicColumns
      // instead of buffering them. The parent key columns are therefore emitted before anything
      // that buildColumns produces at line 118.
      paramRequest.run(new NavigationVisitor(), input, this);
      
      // The role must switch before the second run, so that addRow buffers the navigation target's
      // records into rows and does not emit them directly.
      this.navigationRole = "nav";
      input.set("entityset", str2);
      paramRequest.run(new NavigationVisitor(), input, this);
    }
    else
    {
      if (!this.tableName.equals(this.entitySetName)) {
        input.set("entityset", this.entitySetName);
      }
      if (bool1)
      {
        input.set("_odataserviceurl", Settings.get("_odataserviceurl"));
        
        // localTableInfo is non-null here, because bool1 being true made line 80 run.
        this.isResourceUrl = StringUtils.toBoolean(localTableInfo.get("other:IsResourceURL"), false);
        if (this.isResourceUrl) {
          input.set("_odatatablefeeddata", Settings.get("_odatatablefeeddata"));
        } else {
          // Removing the key stops a feed-data value left in input by an earlier call from being
          // reused when the table is not a resource URL.
          input.remove("_odatatablefeeddata");
        }
      }
      paramRequest.run(new NavigationVisitor(), input, this);
    }
    // Buffered records become columns only after every visitor run has finished.
    buildColumns(this.rows);
  }
  
  /**
   * Maps each dependent property to the property it references. Association columns win over
   * navigation-property columns when any are present. Example: "A,B" paired with "X,Y" gives A->X
   * and B->Y. Pairs with an empty side are skipped, a count mismatch raises an error, and a
   * repeated property name keeps the last mapping.
   */
  private Hashtable<String, String> getReferentialConstraints(Record paramRecord)
    throws PathException
  {
    String str1 = "navigationproperty_constraintproperties";
    String str2 = "navigationproperty_constraintreferencedproperties";
    if (paramRecord.count("association_constraintreferencedproperties") > 0)
    {
      str1 = "association_constraintproperties";
      str2 = "association_constraintreferencedproperties";
    }
    Hashtable localHashtable = new Hashtable();
    for (int i = 0; i < paramRecord.count(str1); i++)
    {
      if ((StringUtils.isEmpty(paramRecord.getValue(str1, i))) || (StringUtils.isEmpty(paramRecord.getValue(str2, i)))) {
        continue;
      }
      String[] arrayOfString1 = StringUtils.split(paramRecord.getValue(str1, i), ',');
      String[] arrayOfString2 = StringUtils.split(paramRecord.getValue(str2, i), ',');
      if (arrayOfString1.length != arrayOfString2.length) {
        throw ErrorFactory.create("ADO Core", "An error occurred while reading the metadata. There is a mismatch in the number of ReferentialConstraint properties for the table.", new Object[0]);
      }
      for (int j = 0; j < arrayOfString2.length; j++) {
        localHashtable.put(arrayOfString1[j], arrayOfString2[j]);
      }
    }
    return localHashtable;
  }
  
  /**
   * The Id column is always a non-nullable, read-only key with a fixed internal name.
   */
  private void addIdColumn(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7)
    throws PathException
  {
    ColumnDescriptor localColumnDescriptor = new ColumnDescriptor();
    localColumnDescriptor.internalName = "CData.Id";
    localColumnDescriptor.nullable = false;
    localColumnDescriptor.columnName = "Id";
    localColumnDescriptor.isKey = true;
    localColumnDescriptor.sqlType = 12;
    localColumnDescriptor.internalDataType = "Edm.String";
    localColumnDescriptor.readOnly = true;
    localColumnDescriptor.description = "The Id of the Entity.";
    localColumnDescriptor.entityName = paramString1;
    localColumnDescriptor.tableName = paramString2;
    localColumnDescriptor.schemaNamespace = paramString3;
    // toString() throws on null. The values come from joinValues, which always returns a string.
    localColumnDescriptor.setNavigation(paramString5.toString(), paramString6.toString(), paramString7.toString());
    localColumnDescriptor.detectedODataVersion = paramString4;
    emitColumn(localColumnDescriptor);
  }
  
  /**
   * Unlike Id, Etag is not a key, and its nullability is left at the descriptor default.
   */
  private void addEtagColumn(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7)
    throws PathException
  {
    ColumnDescriptor localColumnDescriptor = new ColumnDescriptor();
    localColumnDescriptor.internalName = "CData.Etag";
    localColumnDescriptor.columnName = "Etag";
    localColumnDescriptor.sqlType = 12;
    localColumnDescriptor.internalDataType = "Edm.String";
    localColumnDescriptor.readOnly = true;
    localColumnDescriptor.description = "The Etag of the Entity.";
    localColumnDescriptor.entityName = paramString1;
    localColumnDescriptor.tableName = paramString2;
    localColumnDescriptor.schemaNamespace = paramString3;
    localColumnDescriptor.setNavigation(paramString5, paramString6, paramString7);
    localColumnDescriptor.detectedODataVersion = paramString4;
    emitColumn(localColumnDescriptor);
  }
  
  /**
   * Matches on the suffix, so namespaced types such as "Schema.Address.Edm.Int32" map as well. Any
   * type not listed keeps 12. DateTimeOffset needs its own test because it does not end in
   * "Edm.DateTime".
   */
  private int getOdbcDataType(String paramString)
  {
    int i = 12;
    if (paramString.endsWith("Edm.Boolean"))
    {
      i = 16;
    }
    else if ((paramString.endsWith("Edm.DateTime")) || (paramString.endsWith("Edm.DateTimeOffset")))
    {
      i = 93;
    }
    else if ((paramString.endsWith("Edm.Time")) || (paramString.endsWith("Edm.TimeOfDay")))
    {
      i = 92;
    }
    else if ((paramString.endsWith("Edm.Double")) || (paramString.endsWith("Edm.Single")))
    {
      i = 8;
    }
    else if (paramString.endsWith("Edm.Decimal"))
    {
      i = 3;
    }
    else if ((paramString.endsWith("Edm.Byte")) || (paramString.endsWith("Edm.SByte")) || (paramString.endsWith("Edm.Int16")) || (paramString.endsWith("Edm.Int32")))
    {
      i = 4;
    }
    else if (paramString.endsWith("Edm.Int64"))
    {
      i = -5;
    }
    return i;
  }
  
  /**
   * Precedence: the ColumnSize setting, then a numeric property maxlength, then 60 for
   * Time/TimeOfDay and 36 for Guid, then DefaultColumnSize, then "". Example: no ColumnSize,
   * maxlength "Max", type Edm.Guid gives "36". With maxlength "80" the result is "80".
   */
  private String getColumnSize(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    String str = StringUtils.isEmpty(paramString3) ? "" : paramString3;
    if (!StringUtils.isEmpty(paramString2)) {
      str = paramString2;
    } else if ((!StringUtils.isEmpty(paramString4)) && (StringUtils.isNumeric(paramString4))) {
      str = paramString4;
    } else if ((paramString1.endsWith("Edm.Time")) || (paramString1.endsWith("Edm.TimeOfDay"))) {
      str = "60";
    } else if (paramString1.endsWith("Edm.Guid")) {
      str = "36";
    }
    return str;
  }
  
  /**
   * paramString1..3 are the joined navigation names, entity sets and collection flags.
   * paramString5/6 are the ColumnSize and DefaultColumnSize settings. With paramBoolean true no
   * column is a key, so all columns keep their metadata order after the loop.
   */
  private void addDynamicColumns(Record paramRecord, boolean paramBoolean, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, Hashtable<String, String> paramHashtable)
    throws PathException
  {
    List localList = new ArrayList();
    for (int i = 0; i < paramRecord.count("property_name"); i++)
    {
      ColumnDescriptor localColumnDescriptor = new ColumnDescriptor();
      localColumnDescriptor.internalDataType = paramRecord.getValue("property_type", i);
      // A property whose type neither starts with "Edm." nor contains ".Edm." produces no column.
      if ((!localColumnDescriptor.internalDataType.startsWith("Edm.")) && (!localColumnDescriptor.internalDataType.contains(".Edm."))) {
        continue;
      }
      localColumnDescriptor.sqlType = getOdbcDataType(localColumnDescriptor.internalDataType);
      localColumnDescriptor.internalName = paramRecord.getValue("property_name", i);
      // Example: "Address.Country" becomes "Address_Country" unless UseSimpleNames is on.
      localColumnDescriptor.columnName = (Settings.getBoolean("UseSimpleNames", false) ? StringUtils.toSimpleName(localColumnDescriptor.internalName) : StringUtils.replace(localColumnDescriptor.internalName, ".", "_"));
      
      // An empty nullable attribute counts as nullable, and so does an unparsable one.
      localColumnDescriptor.nullable = (StringUtils.isEmpty(paramRecord.getValue("property_nullable", i)) ? true : StringUtils.toBoolean(paramRecord.getValue("property_nullable", i), true));
      localColumnDescriptor.internalKey = StringUtils.toBoolean(paramRecord.getValue("property_iskey", i), false);
      localColumnDescriptor.tableName = getEntitySetName(paramRecord);
      if ((this.isNavigation) && (this.navigationRole.equals("parent")))
      {
        // Only the parent's key columns are exposed, prefixed with the parent entity set.
        if (!localColumnDescriptor.internalKey) {
          continue;
        }
        localColumnDescriptor.parentEntitySet = paramRecord.getFirst("entityset");
        // Example: parent set "Orders" with key "ID" gives "Orders_ID", made unique within this
        // table.
        localColumnDescriptor.columnName = uniqueColumnName(localColumnDescriptor.tableName, localColumnDescriptor.parentEntitySet + "_" + localColumnDescriptor.internalName);
        localColumnDescriptor.isPseudoColumn = true;
      }
      else {
        localColumnDescriptor.columnName = uniqueColumnName(localColumnDescriptor.tableName, localColumnDescriptor.columnName);
      }
      if (paramBoolean) {
        localColumnDescriptor.isKey = false;
      } else {
        localColumnDescriptor.isKey = localColumnDescriptor.internalKey;
      }
      localColumnDescriptor.description = "This field is dynamic and maps to the OData column with the same name.";
      
      localColumnDescriptor.required = StringUtils.toBoolean(paramRecord.getValue("property_required", i), false);
      localColumnDescriptor.entityName = paramRecord.getFirst("entityname");
      localColumnDescriptor.schemaNamespace = paramRecord.getFirst("schemanamespace");
      localColumnDescriptor.isCollection = StringUtils.toBoolean(paramRecord.getValue("property_iscollection", i), false);
      localColumnDescriptor.values = paramRecord.getValue("property_members", i);
      localColumnDescriptor.setNavigation(paramString1, paramString2, paramString3);
      localColumnDescriptor.detectedODataVersion = paramString4;
      localColumnDescriptor.otherAttrNames = paramRecord.getValue("property_otherattrnames", i);
      localColumnDescriptor.otherAttrValues = paramRecord.getValue("property_otherattrvalues", i);
      // References is set only for properties on the dependent side of a referential constraint.
      // Otherwise emitColumn writes the text "null".
      if (paramHashtable.containsKey(paramRecord.getValue("property_name", i))) {
        localColumnDescriptor.references = ((String)paramHashtable.get(paramRecord.getValue("property_name", i)));
      }
      localColumnDescriptor.columnSize = getColumnSize(localColumnDescriptor.internalDataType, paramString5, paramString6, paramRecord.getValue("property_maxlength", i));
      // Key columns are emitted first, the rest after the loop.
      if (localColumnDescriptor.isKey) {
        emitColumn(localColumnDescriptor);
      } else {
        localList.add(localColumnDescriptor);
      }
    }
    for (Object localObject : localList)
    {
      emitColumn((ColumnDescriptor)localObject);
    }
  }
  
  /**
   * Adds one column per navigation property, named "Linked" plus the property name with dots
   * replaced. The size is fixed at 10000. buildColumns calls this only for non-navigation tables.
   */
  private void addNavigationColumns(Record paramRecord, String paramString)
    throws PathException
  {
    for (int i = 0; i < paramRecord.count("navigationproperty_entityset"); i++)
    {
      ColumnDescriptor localColumnDescriptor = new ColumnDescriptor();
      
      localColumnDescriptor.internalName = paramRecord.getValue("navigationproperty_name", i);
      localColumnDescriptor.tableName = getEntitySetName(paramRecord);
      localColumnDescriptor.columnName = uniqueColumnName(localColumnDescriptor.tableName, "Linked" + StringUtils.replace(localColumnDescriptor.internalName, ".", "_"));
      
      localColumnDescriptor.internalDataType = paramRecord.getValue("navigationproperty_type", i);
      localColumnDescriptor.sqlType = 12;
      
      localColumnDescriptor.description = "This field is dynamic and maps to the OData column with the same name.";
      
      localColumnDescriptor.entityName = paramRecord.getFirst("entityname");
      localColumnDescriptor.schemaNamespace = paramRecord.getFirst("schemanamespace");
      localColumnDescriptor.isNavigation = true;
      localColumnDescriptor.detectedODataVersion = paramString;
      
      localColumnDescriptor.columnSize = "10000";
      
      localColumnDescriptor.navigationEntitySet = paramRecord.getValue("navigationproperty_entityset", i);
      localColumnDescriptor.navIsCollection = paramRecord.getValue("navigationproperty_iscollection", i);
      
      emitColumn(localColumnDescriptor);
    }
  }
  
  private void addPseudoColumns(Record paramRecord, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws PathException
  {
    String str = Settings.get("pseudocolumns");
    if (!StringUtils.isEmpty(str))
    {
      // The names already used in the table; an empty list when it has no other column.
      List localList = (List)this.columnNamesByEntity.computeIfAbsent(paramString1, k -> new ArrayList());
      
      ColumnDescriptor localColumnDescriptor = null;
      // "*=*" emits four fixed pseudo-columns. Any other value is read as a comma list of names. A
      // name already used in the table, compared in lower case, is skipped. Because emitColumn
      // records every name, a second record for the same table does not add them again.
      if (str.equals("*=*"))
      {
        if (!localList.contains("filter"))
        {
          localColumnDescriptor = createPseudoColumn("Filter", paramRecord.getFirst("entityname"), paramRecord.getFirst("schemanamespace"), paramString5, paramString2, paramString3, paramString4);
          
          localColumnDescriptor.description = "An optional custom filter that can be used instead of the one generated from the Query. Only used when selecting data.";
          
          localColumnDescriptor.isPseudoColumn = true;
          localColumnDescriptor.tableName = paramString1;
          emitColumn(localColumnDescriptor);
        }
        if (!localList.contains("directurl"))
        {
          localColumnDescriptor = createPseudoColumn("DirectURL", paramRecord.getFirst("entityname"), paramRecord.getFirst("schemanamespace"), paramString5, paramString2, paramString3, paramString4);
          
          localColumnDescriptor.description = "A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL during a SELECT.";
          
          localColumnDescriptor.isPseudoColumn = true;
          localColumnDescriptor.tableName = paramString1;
          emitColumn(localColumnDescriptor);
        }
        if (!localList.contains("httpmethod"))
        {
          localColumnDescriptor = createPseudoColumn("HTTPMethod", paramRecord.getFirst("entityname"), paramRecord.getFirst("schemanamespace"), paramString5, paramString2, paramString3, paramString4);
          
          localColumnDescriptor.description = "The http method to use when executing this request. It is an override for unique circumstances and should not normally need to be set.";
          
          localColumnDescriptor.isPseudoColumn = true;
          localColumnDescriptor.tableName = paramString1;
          emitColumn(localColumnDescriptor);
        }
        if (!localList.contains("urltype"))
        {
          localColumnDescriptor = createPseudoColumn("URLType", paramRecord.getFirst("entityname"), paramRecord.getFirst("schemanamespace"), paramString5, paramString2, paramString3, paramString4);
          
          localColumnDescriptor.description = "The type of url being submitted when specifying the directurl. In general this should never be specified.";
          
          localColumnDescriptor.isPseudoColumn = true;
          localColumnDescriptor.tableName = paramString1;
          emitColumn(localColumnDescriptor);
        }
      }
      else
      {
        String[] arrayOfString = StringUtils.tokenize(str, ",");
        for (int i = 0; i < arrayOfString.length; i++) {
          if (!localList.contains(arrayOfString[i].toLowerCase()))
          {
            localColumnDescriptor = createPseudoColumn(arrayOfString[i], paramRecord.getFirst("entityname"), paramRecord.getFirst("schemanamespace"), paramString5, paramString2, paramString3, paramString4);
            
            localColumnDescriptor.description = ("The pseudo-column " + arrayOfString[i] + " available for inputs only.");
            
            localColumnDescriptor.isPseudoColumn = true;
            localColumnDescriptor.tableName = paramString1;
            emitColumn(localColumnDescriptor);
          }
        }
      }
    }
  }
  
  /**
   * Per record, the order is Id, Etag, dynamic columns (keys first), navigation columns, then
   * pseudo-columns. That order decides which names get numeric suffixes.
   */
  protected void buildColumns(List<Record> paramList)
    throws PathException
  {
    String str1 = Settings.get("ColumnSize");
    String str2 = Settings.get("DefaultColumnSize");
    Boolean localBoolean1 = StringUtils.toBoolean(Settings.get("UseIdUrl"), false);
    Boolean localBoolean2 = StringUtils.toBoolean(Settings.get("UseEtags"), false);
    for (Record localRecord : paramList)
    {
      String str3 = joinValues(localRecord, "navigationproperty_entityset");
      String str4 = joinValues(localRecord, "navigationproperty_name");
      String str5 = joinValues(localRecord, "navigationproperty_iscollection");
      
      Hashtable localHashtable = getReferentialConstraints(localRecord);
      
      String str6 = getODataVersion(localRecord);
      
      String str7 = localRecord.getFirst("entityname");
      String str8 = localRecord.getFirst("schemanamespace");
      
      String str9 = getEntitySetName(localRecord);
      if (localBoolean1.booleanValue()) {
        addIdColumn(str7, str9, str8, str6, str4, str3, str5);
      }
      if (localBoolean2.booleanValue()) {
        addEtagColumn(str7, str9, str8, str6, str4, str3, str5);
      }
      // Passing UseIdUrl as the flag means that when the Id column is the key, every OData key
      // property is reported with IsKey false. Its internalkey flag still carries the original
      // value.
      addDynamicColumns(localRecord, localBoolean1.booleanValue(), str4, str3, str5, str6, str1, str2, localHashtable);
      if (!this.isNavigation) {
        addNavigationColumns(localRecord, str6);
      }
      addPseudoColumns(localRecord, str9, str4, str3, str5, str6);
    }
  }
  
  /**
   * An explicit entitySetName that differs from tableName makes every column report tableName.
   * Navigation tables report entitySetName. Otherwise the record's entityset is used, falling back
   * to entitySetName.
   */
  private String getEntitySetName(Record paramRecord)
    throws PathException
  {
    String str1 = "";
    if (!this.tableName.equals(this.entitySetName)) {
      str1 = this.tableName;
    } else if (this.isNavigation) {
      str1 = this.entitySetName;
    } else {
      str1 = paramRecord.getFirst("entityset") != null ? paramRecord.getFirst("entityset") : this.entitySetName;
    }
    return str1;
  }
  
  private String getODataVersion(Record paramRecord)
    throws PathException
  {
    String str = paramRecord.getFirst("odataversion");
    // A non-empty ODataVersion setting overrides the version in the metadata, unless it is "AUTO"
    // in any case.
    if ((!StringUtils.isEmpty(Settings.get("ODataVersion"))) && (!Settings.get("ODataVersion").toUpperCase().equals("AUTO"))) {
      str = Settings.get("ODataVersion");
    }
    return str;
  }
  
  // Appends a numeric suffix, starting at 2, until the name is unique within the table.
  private String uniqueColumnName(String paramString1, String paramString2)
  {
    Object localObject = null;
    if (this.columnNamesByEntity.containsKey(paramString1)) {
      localObject = (List)this.columnNamesByEntity.get(paramString1);
    } else {
      localObject = new ArrayList();
    }
    // This makes sure a list exists for the table even when no column has been emitted under it
    // yet.
    this.columnNamesByEntity.put(paramString1, (List)localObject);
    // The check is case-insensitive, but the returned name keeps the caller's case. Example: with
    // "name" and "name2" taken, "Name" becomes "Name3". The name is reserved here, so a column
    // emitted later (non-key columns come after the keys) still gets a name of its own.
    if (((List)localObject).contains(paramString2.toLowerCase()))
    {
      int i = 2;
      while (((List)localObject).contains(paramString2.toLowerCase() + i)) {
        i++;
      }
      paramString2 = paramString2 + i;
    }
    ((List)localObject).add(paramString2.toLowerCase());
    return paramString2;
  }
  
  private ColumnDescriptor createPseudoColumn(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7)
  {
    ColumnDescriptor localColumnDescriptor = new ColumnDescriptor();
    localColumnDescriptor.internalName = "CData." + paramString1;
    localColumnDescriptor.columnName = paramString1;
    localColumnDescriptor.internalDataType = "String";
    localColumnDescriptor.sqlType = 12;
    localColumnDescriptor.readOnly = true;
    localColumnDescriptor.entityName = paramString2;
    localColumnDescriptor.schemaNamespace = paramString3;
    localColumnDescriptor.detectedODataVersion = paramString4;
    localColumnDescriptor.columnSize = "";
    localColumnDescriptor.setNavigation(paramString5, paramString6, paramString7);
    return localColumnDescriptor;
  }
  
  /**
   * Writes one output row, then records the lowercased name so that later uniqueness and
   * pseudo-column checks see it. Null references, navigation entity set and parent entity set are
   * written as the text "null".
   */
  private void emitColumn(ColumnDescriptor paramColumnDescriptor)
    throws PathException
  {
    output.put("ColumnName", paramColumnDescriptor.columnName);
    output.put("IsKey", "" + paramColumnDescriptor.isKey);
    output.put("IsNullable", "" + paramColumnDescriptor.nullable);
    output.put("SystemDataType", getSqlTypeName(paramColumnDescriptor.sqlType));
    output.put("IsReadOnly", "" + paramColumnDescriptor.readOnly);
    output.put("ColumnSize", "" + paramColumnDescriptor.columnSize);
    output.put("Description", paramColumnDescriptor.description);
    output.put("References", "" + paramColumnDescriptor.references);
    output.put("TableName", paramColumnDescriptor.tableName);
    
    output.put("other:internalcolumnname", paramColumnDescriptor.internalName);
    output.put("other:internaldatatype", paramColumnDescriptor.internalDataType);
    output.put("other:internalkey", "" + paramColumnDescriptor.internalKey);
    output.put("other:isnavigation", "" + paramColumnDescriptor.isNavigation);
    output.put("other:navigationentityset", "" + paramColumnDescriptor.navigationEntitySet);
    output.put("required", "" + paramColumnDescriptor.required);
    output.put("other:entityname", paramColumnDescriptor.entityName);
    output.put("other:schemanamespace", paramColumnDescriptor.schemaNamespace);
    output.put("other:navtables", paramColumnDescriptor.navTables);
    output.put("other:navtargets", paramColumnDescriptor.navTargets);
    output.put("other:naviscollection", paramColumnDescriptor.navIsCollection);
    output.put("other:detected_odata_version", paramColumnDescriptor.detectedODataVersion);
    output.put("other:values", paramColumnDescriptor.values);
    output.put("other:iscollection", "" + paramColumnDescriptor.isCollection);
    output.put("ispseudocolumn", "" + paramColumnDescriptor.isPseudoColumn);
    output.put("other:parententityset", "" + paramColumnDescriptor.parentEntitySet);
    if (!StringUtils.isEmpty(paramColumnDescriptor.otherAttrNames))
    {
      // Names and values are paired by position. The values list needs at least as many entries as
      // the names list, or indexing fails.
      String[] arrayOfString1 = StringUtils.split(paramColumnDescriptor.otherAttrNames, ',');
      String[] arrayOfString2 = StringUtils.split(paramColumnDescriptor.otherAttrValues, ',');
      for (int i = 0; i < arrayOfString1.length; i++) {
        output.put("x:" + arrayOfString1[i], arrayOfString2[i]);
      }
    }
    output.commitRow();
    
    Object localObject = null;
    if (this.columnNamesByEntity.containsKey(paramColumnDescriptor.tableName)) {
      localObject = (List)this.columnNamesByEntity.get(paramColumnDescriptor.tableName);
    } else {
      localObject = new ArrayList();
    }
    this.columnNamesByEntity.put(paramColumnDescriptor.tableName, (List)localObject);
    ((List)localObject).add(paramColumnDescriptor.columnName.toLowerCase());
  }
  
  private String joinValues(Record paramRecord, String paramString)
    throws PathException
  {
    StringBuilder localStringBuilder = new StringBuilder();
    for (int i = 0; i < paramRecord.count(paramString); i++) {
      appendValue(paramRecord.getValue(paramString, i), localStringBuilder, null);
    }
    return localStringBuilder.toString();
  }
  
  @Override
  public String getHelpXml()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("<rsb:info");
    localStringBuffer.append("                     desc='Returns the columns for a specified table.'>");
    localStringBuffer.append("<input name='tablename'       desc='The name of the table being searched.' required='true' />");
    localStringBuffer.append("<input name='*'               desc='Various connection string properties, which may change.' />");
    localStringBuffer.append("<output name='EntityName'                 desc='The underlying entity name.' />");
    localStringBuffer.append("<output name='SchemaNamespace'            desc='The underlying schema namespace associated with the entity.' />");
    localStringBuffer.append("<output name='int_ColumnName'             desc='The internal column name. For example: Address.Country.' />");
    localStringBuffer.append("<output name='ColumnName'                 desc='The column name the user sees. For example: Address_Country.' />");
    localStringBuffer.append("<output name='SystemDataType'             desc='The column type used by SQLite. For example: string.' />");
    localStringBuffer.append("<output name='DataSourceDataType'         desc='The internal column type. For example: Schema.Address.Edm.String.' />");
    localStringBuffer.append("<output name='IsKey'                      desc='Boolean indicating if the column is a key.' />");
    localStringBuffer.append("<output name='IsReadOnly'                 desc='Boolean indicating if the column is read-only.' />");
    localStringBuffer.append("<output name='Description'                desc='The description of the column.' />");
    localStringBuffer.append("<output name='Required'                   desc='Boolean indicating if the column is required on inserts -- these map to the actual keys in the OData structure and not just the Id URL. There can be several of these, but they will always be included in the Id URL.' />");
    localStringBuffer.append("</rsb:info>");
    return localStringBuffer.toString();
  }
  
  @Override
  public void addRow(Record paramRecord)
    throws PathException
  {
    if ((this.isNavigation) && (this.navigationRole.equals("parent")))
    {
      String str1 = Settings.get("ColumnSize");
      String str2 = Settings.get("DefaultColumnSize");
      String str3 = getODataVersion(paramRecord);
      // true keeps the parent's keys from becoming keys of this table. The empty navigation
      // strings leave these columns without navigation data.
      addDynamicColumns(paramRecord, true, "", "", "", str3, str1, str2, new Hashtable());
    }
    else if ((this.isResourceUrl) || (!StringUtils.isEmpty(paramRecord.getFirst("entityname"))))
    {
      this.rows.add(paramRecord);
    }
  }
}
