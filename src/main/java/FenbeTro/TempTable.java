/*
 * Keeps row lists and column definitions in memory, keyed by lower-cased name so lookups ignore
 * case. create must come before insert for a name, and drop empties both maps.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Local tables (name#TEMP) that hold rows for one bulk update. */
public class TempTable {
	private final Map<String, List<EntityRecord>> rows = new HashMap<String, List<EntityRecord>>();
	private final Map<String, ColumnMetadata[]> columns = new HashMap<String, ColumnMetadata[]>();

	public void create(String name, ColumnMetadata[] columns) {
		// Creating a name again replaces its columns and discards its earlier rows.
		this.columns.put(name.toLowerCase(), columns);
		rows.put(name.toLowerCase(), new ArrayList<EntityRecord>());
	}

	public void insert(String name, EntityRecord record) throws ProviderException {
		List<EntityRecord> list = rows.get(name.toLowerCase());
		if (list == null)
			throw new ProviderException("Execute", "No temp table " + name + ".");
		// Records are appended in arrival order as given, without comparing them to the stored
		// columns.
		list.add(record);
	}

	public void drop() {
		rows.clear();
		columns.clear();
	}
}
