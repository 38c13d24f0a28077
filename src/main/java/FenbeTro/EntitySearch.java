/*
 * Turns a parsed select query into a request record for a remote entity service and writes the
 * returned records as output rows. process prepares the handler and then calls buildQuery, which
 * fills the inherited inputRecord with URL, URL type, key names, paging and query-option values.
 * Later steps overwrite earlier ones: an id input, then a navigation table, then a direct URL,
 * then a rows@next page token. The request is then executed and writeResults applies the row
 * limit, emitting rows@next tokens of the form offset|nextpage that a later call feeds back in.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class EntitySearch extends AbstractSearch implements ColumnSource 
{
	/**
	 * Created lazily in buildQuery and kept for later calls; writeResults reads its count column
	 * name.
	 */
	protected QueryOptions queryOptions = null;
	protected String defaultUrl = "";
	protected String defaultUrlType = "";
	protected String defaultTableHref = "";
	protected boolean orderByEnabled = true;
	protected boolean pagingEnabled = true;
	
	@Override
	public void process(Request request) throws ProviderException
	{
		prepare(request);

		buildQuery(request);
	}
	
	public void buildQuery(Request request) throws ProviderException
	{
		// Only a null queryOptions is replaced, so one already assigned to this field is reused.
		if(queryOptions == null)
			queryOptions = new QueryOptions();
		
		queryOptions.setMetadata(getMetadata());
		queryOptions.setConnection(getConnection());

		QueryDescriptor selectQueryDescriptor = (QueryDescriptor)request.getObject("query");
		TableInfo selectTableInfo = MetadataResolver.getTableInfo(request, selectQueryDescriptor.getStatement().getTableName(), true);
		
		inputRecord.set("entityset", selectTableInfo.getEntitySetName());

		ColumnMetadata[] columnsMetadata = getColumnMetadata(request, selectQueryDescriptor.getStatement().getTableName());
		
		boolean navigationSet = false;
		
		if(StringUtil.equalsIgnoreCase(selectTableInfo.getProperty("TableKind"), "navigation_set")
				|| StringUtil.equalsIgnoreCase(selectTableInfo.getProperty("TableKind"), "navigation_single"))
			navigationSet = true;

		int offset = 0;
		int limit = 0;
		
		boolean isIdUrl = false;

		// limit stays 0, meaning no row limit, unless paging is enabled, supported and the
		// statement has a limit; a statement limit of 0 also leaves limit at 0.
		if(pagingEnabled && queryOptions.supportsPaging() && selectQueryDescriptor.getStatement().getLimit() > -1)
			limit = selectQueryDescriptor.getStatement().getLimit();
		
		//If the Id is specified, directly set the URL
		inputRecord.set("urltype", "search");
		
		if(!StringUtil.isNullOrEmpty(request.getInput("id")) && useIdUrl)
		{
			inputRecord.set("url",  request.getInput("id"));
			inputRecord.set("urltype", "id");
			isIdUrl = true;
		}
		else if(navigationSet)
		{
			// Navigation tables get their URL from the parent entity's key values, and the URL
			// type is chosen inside resolveNavigationUrl.
			resolveNavigationUrl(request, inputRecord, selectTableInfo, columnsMetadata);
			isIdUrl = true;
		}
		
		if(!StringUtil.isNullOrEmpty(request.getInput("inlinedata")))
			inputRecord.set("data", request.getInput("inlinedata"));
		
		// A direct URL replaces any id or navigation URL set above, and an explicit urltype input
		// can replace the "direct" type.
		if(!StringUtil.isNullOrEmpty(request.getInput("directurl")))
		{
			inputRecord.set("directurl",  request.getInput("directurl"));
			inputRecord.set("url", request.getInput("directurl"));
			inputRecord.set("urltype", "direct");
			
			if(!StringUtil.isNullOrEmpty(request.getInput("urltype")))
				inputRecord.set("urltype", request.getInput("urltype"));

			isIdUrl = true;
		}
		
//		If Paging information exists set the Offset/URL
		if(!StringUtil.isNullOrEmpty(request.getInput("rows@next")))
		{
			String nextPage = request.getInput("rows@next");

			// includeOffset makes writeResults prefix the next page token with the running row
			// offset.
			if (limit > 0)
				includeOffset = true;
			
			// A token such as 20|nextUrl splits into offset 20 and URL nextUrl; a token without a
			// bar keeps offset 0 and is used whole as the URL.
			if(nextPage.indexOf("|") > -1)
			{
				offset = StringUtil.toInt(nextPage.substring(0, nextPage.indexOf("|")));
				nextPage = nextPage.substring(nextPage.indexOf("|") + 1);
			}

			inputRecord.set("url",  nextPage);
			inputRecord.set("directurl",  nextPage);
			inputRecord.set("urltype", "direct");

			isIdUrl = true;
		}
		
		String xsi = "";
		
		List<String> keys = new ArrayList<String>();
		
		//Find the key(s) and record their names and types
		if(!useIdUrl)
		{
			StringBuilder keynames = new StringBuilder();
			StringBuilder keytypes = new StringBuilder();
			
			for(ColumnMetadata column : columnsMetadata)
			{
				String cn = column.getProperty("other:internalcolumnname");
				
				if(StringUtil.isNullOrEmpty(cn))
					cn = column.getName();
				
				if(column.isKey() && !cn.equals("CData.Id"))
				{
					if(keynames.length() > 0)
					{
						keynames.append(",");
						keytypes.append(",");
					}
					
					keynames.append(cn);
					keytypes.append(toKeyType(column.getDataType()));
					
					keys.add(cn);
				}
			}
			
			inputRecord.set("useidurl", "false");
			inputRecord.set("keynames", keynames.toString());
			inputRecord.set("keytypes", keytypes.toString());
		}
		
		queryOptions.setCollectionFilterMode(settings.getValue("CollectioFilterMode"));
		queryOptions.setSelectedColumns(getSelectedColumns(request, selectQueryDescriptor.getStatement().getTableName()));
		queryOptions.setPseudoColumns(StringUtil.split(inputRecord.get("PseudoColumns"), ','));
		queryOptions.setVersion("" + getVersion());
		// These setters run before the getters below read select, order, count and filter from
		// queryOptions.
		queryOptions.setStatement(selectQueryDescriptor.getStatement());
		
//		No direct URL was given, so build the query options
		if(StringUtil.isNullOrEmpty(inputRecord.get("directurl")))
		{
			String select = queryOptions.getSelect();
			
			if (limit > 0)
			{
				inputRecord.set("top", "" + limit);
				includeOffset = true;
			}
			
			// The skip value is left empty when the statement's offset is -1.
			inputRecord.set("skip", "" + ((selectQueryDescriptor.getStatement().getOffset() > -1) ?  selectQueryDescriptor.getStatement().getOffset() : ""));
			
			// Key columns missing from an explicit select list are appended, so "Name" with key Id
			// becomes "Name,Id"; a list containing '*' is left as it is.
			if(!StringUtil.isNullOrEmpty(select) && select.indexOf('*') == -1)
			{
				for(int i = 0; i < keys.size(); i++)
				{
					String key = keys.get(i);
					
					if(select.indexOf(key) == -1)
						select += "," + key;
				}
			}
			
			inputRecord.set("select", (selectEnabled) ? select : "");
			inputRecord.set("orderby", (orderByEnabled) ? queryOptions.getOrderBy() : "");
			inputRecord.set("count", queryOptions.getCount());
			inputRecord.set("filter", queryOptions.getFilter());
		}

		if(!StringUtil.isNullOrEmpty(request.getInput("QueryOptions")))
			inputRecord.set("customqueryoptions", inputRecord.get("QueryOptions"));

		//No URL was resolved, so use the configured defaults
		if(!isIdUrl && !StringUtil.isNullOrEmpty(defaultTableHref))
		{
			inputRecord.set("tablehref",  defaultTableHref);
			inputRecord.set("url", defaultUrl);
			inputRecord.set("urltype", defaultUrlType);
		}
		else
		{
			// The table href comes from the TableHref property, then the tablehref input, then
			// serviceRoot plus the table name.
			String href = selectTableInfo.getProperty("TableHref");

			if(navigationSet)
			{
				if(StringUtil.equalsIgnoreCase(selectTableInfo.getProperty("TableKind"), "navigation_set"))
					inputRecord.set("kind", "EntitySet");
				else
					inputRecord.set("kind", "Singleton");
			}
			else
				inputRecord.set("kind",  selectTableInfo.getProperty("TableKind"));
			
			if(StringUtil.isNullOrEmpty(href))
			{
				href = request.getInput("tablehref");
				
				if(StringUtil.isNullOrEmpty(href))
					href = serviceRoot + selectQueryDescriptor.getStatement().getTableName();
			}

			// urltype is still "search" only when no id, navigation, direct or paging URL was set,
			// and in that case the table href becomes the URL.
			if(inputRecord.get("urltype").equals("search"))
			{
				inputRecord.set("url", href);
				inputRecord.set("urltype", "entityhref");
				inputRecord.set("tablename", selectQueryDescriptor.getStatement().getTableName());
				
				if(!StringUtil.isNullOrEmpty(xsi))
				{
					if(!xsi.toLowerCase().startsWith("http://") && !xsi.toLowerCase().startsWith("https://"))
					{
						int pathIndex = href.lastIndexOf("/");
						
						if(pathIndex == href.length() + 1)
						{
							href = href.substring(0, href.length() - 1);
							pathIndex = href.lastIndexOf("/");
						}
						
						xsi = href.substring(0, pathIndex) + "/" + xsi;
					}

					inputRecord.set("url", xsi);
				}
			}

			inputRecord.set("tablehref",  href);
		}
		
		prepareInputs(inputRecord);
		applyDefaults(inputRecord);

		// Offset and limit carry the paging state parsed above into writeResults.
		writeResults(request.execute(new ResponseWriter(), inputRecord), offset, limit, getColumnCasing(columnsMetadata));
	}

	/**
	 * For TableHref "Albums/Tracks", tableName is "Tracks" and the parent is "Albums"; TableHref
	 * must contain a slash. Each column marked with a parent entity set becomes a key and needs a
	 * value in the request, otherwise an error is thrown.
	 */
	private void resolveNavigationUrl(Request request, EntityRecord record, TableInfo tableInfo, ColumnMetadata[] columnsMetadata) throws ProviderException
	{
		//e.g. Albums/{Id}/Tracks
		Hashtable allKeys = new Hashtable();
		String tableHref = tableInfo.getProperty("TableHref");
		String tableName = tableHref.substring(tableHref.lastIndexOf('/') + 1);
		
		String parentHref = tableHref.substring(0, tableHref.lastIndexOf('/'));
		String parent = parentHref.substring(parentHref.lastIndexOf('/') + 1);
		String tableKind = tableInfo.getProperty("TableKind");
		
		for(ColumnMetadata column : columnsMetadata)
		{
			if(!StringUtil.isNullOrEmpty(column.getProperty("other:parententityset")))
			{
				ColumnDescriptor descriptor = new ColumnDescriptor(column);
				descriptor.isKey = true;
				allKeys.put(descriptor.name, descriptor);

				if(StringUtil.isNullOrEmpty(request.getInput(descriptor.name)))
					throw ErrorFactory.create("ODataQuery", "A value for {0} must be specified in the query.", new Object[] {descriptor.name});
			}
		}
		
		//Find the parent
		boolean orig = useIdUrl;
		// useIdUrl is forced off so buildKeyUrl builds the parent URL from the collected key
		// values, and its previous value is restored afterwards.
		useIdUrl = false;
		String tableId = buildKeyUrl(allKeys, MetadataResolver.getTableInfo(request, parent, false), getVersion(), false, request.getContext(), "");
		useIdUrl = orig;

		// The parent key URL plus the child table name, with an entity href type for a set and an
		// id type for a single entity.
		inputRecord.set("url", tableId + "/" + tableName);
		
		if(StringUtil.equalsIgnoreCase(tableKind, "navigation_set"))
			inputRecord.set("urltype", "entityhref");
		else
			inputRecord.set("urltype", "id");
	}
	
	@Override
	public String getOperationInfo()
	{
        StringBuffer buf = new StringBuffer();
        buf.append("<rsb:info ");
        buf.append("                    desc='Searches for an entity in QuickBooks given an object type and entity name.'");
        buf.append(">");
        buf.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        buf.append("<output name='id'             desc='Id of the returned entity.' />");
        buf.append("<output name='*'              desc='Entities may be returned with many values.' />");
        buf.append("</rsb:info>");
        return buf.toString();
	}

	/**
	 * offset is advanced before the limit test, so with offset 0, limit 10 and 12 records, rows 1
	 * to 10 are written and records 11 and 12 are skipped.
	 */
	private void writeResults(EntityRecord[] records, int offset, int limit, Hashtable<String, String> columnCasing) throws ProviderException
	{
		String currNextPage = "";
		Vector<ColumnDescriptor> columns = new Vector<ColumnDescriptor>();
		EntityRecord record = null;
		
		// The next page link of the last record is the one carried forward on each written row.
		if(records.length > 0)
			currNextPage = records[records.length - 1].get("meta:nextpage");
		
		for(int i = 0; i < records.length; i++)
		{
			offset++;
			
			if(offset > limit && limit > 0)
				continue;
			
			record = records[i];
			writeRecord(record, offset, columns);

			// Each entry copies the current row's value from the column name to its differently
			// cased name.
			Enumeration e = columnCasing.keys();
			
			while(e.hasMoreElements())
			{
				String name = (String)e.nextElement();
				output.put(columnCasing.get(name), output.getCurrentRow().get(name));
			}
			
			if(!StringUtil.isNullOrEmpty(record.get("odata:count")))
				writeColumn(queryOptions.getCountColumn(), record.get("odata:count"), columns);
			
			// A page token is written with the offset prefix only when includeOffset is set,
			// matching the split done in buildQuery.
			if(!StringUtil.isNullOrEmpty(record.getAt("meta:nextpage", 1)))
				writeColumn("rows@next", (includeOffset) ?  offset + "|" + record.getAt("meta:nextpage", 1) : record.getAt("meta:nextpage", 1), columns);
			
			if(!StringUtil.isNullOrEmpty(currNextPage))
				output.put("rows@next", offset + "|" + currNextPage);
			
			output.writeRow();
			
			// The column list is cleared after each row, so writeRecord starts each record with an
			// empty list.
			columns.clear();
		}
	}
}
