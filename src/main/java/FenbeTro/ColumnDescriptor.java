package FenbeTro;

/** A column while ColumnMetadataProvider builds it, before it becomes a sys_tablecolumns row. */
public class ColumnDescriptor {
	public String name, columnName, internalName, internalDataType, description, entityName, tableName, schemaNamespace,
			detectedODataVersion, parentEntitySet, values, otherAttrNames, otherAttrValues, navigationEntitySet, navIsCollection,
			navTables, navTargets;
	public String columnSize = "";
	public String references;
	public int sqlType;
	public boolean nullable = true;
	public boolean isKey, readOnly, isPseudoColumn, internalKey, required, isCollection, isNavigation;

	public ColumnDescriptor() {
	}

	public ColumnDescriptor(ColumnMetadata column) {
		name = columnName = column.getName();
		isKey = column.isKey();
		sqlType = column.getDataType();
	}

	/** The navigation properties of the entity: names, target entity sets and collection flags, comma lists. */
	public void setNavigation(String navNames, String navEntitySets, String navIsCollection) {
		this.navTables = navNames;
		this.navTargets = navEntitySets;
		this.navIsCollection = navIsCollection;
	}
}
