/*
 * Holds a possibly qualified table name and renders it with the caller's quote characters.
 */
package FenbeTro;

/** A table name as written in SQL, with optional catalog and schema. */
public class TableName {
	private final String catalog, schema, name;

	public TableName(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getName() { return name; }
	public String getTableName() { return name; }

	public String quote(char open, char close) {
		StringBuilder sb = new StringBuilder();
		// A null catalog or schema is left out together with its dot: quote('[', ']') on (null,
		// "dbo", "t") gives "[dbo].[t]".
		if (catalog != null)
			sb.append(open).append(catalog).append(close).append('.');
		if (schema != null)
			sb.append(open).append(schema).append(close).append('.');
		return sb.append(open).append(name).append(close).toString();
	}

	@Override
	public String toString() {
		// Only the bare name, without qualifiers or quotes.
		return name;
	}
}
