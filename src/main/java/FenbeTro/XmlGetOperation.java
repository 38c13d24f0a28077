/*
 * Fetches an XML response, optionally decodes it, parses it in schema mode, checks optional
 * result-code and error-message XPaths, and emits one schema row per discovered column. execute
 * configures the parser from request inputs and passes its records to buildColumns, which names
 * columns from the first record's column indexes and marks columns that repeat. convertColumnName
 * and convertXPath turn delimited paths into column names and XPaths using pathDelimiter, which
 * execute sets, so they depend on execute having run first.
 */
package FenbeTro;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class XmlGetOperation extends BaseOperation implements ColumnSource {
	String pathDelimiter = "|";

	@Override
	public String getInfo() {
		return new StringBuilder().append("<rsb:info desc='Get, put, or post an XML file using the specified URI.'> ").append(baseInputInfo).append(requestInputInfo)
				.append(connectionInputInfo).append(proxyInputInfo).append(sslInputInfo).append(timeoutInputInfo).append(
						"<input name=user                     desc='The username used for authentication.' />")
				.append("<input name=password                 desc='The password used for authentication.' />").append(
						"<input name=authscheme               desc='The authorization method to use. Only relevant if user and password are provided.' values='BASIC,DIGEST,NONE,NTLM,NEGOTIATE' default='BASIC' />")
				.append("<input name=kerberostoken            desc='The Kerberos token used for authentication.' />")
				.append("<input name=paramname#               desc='The name for each parameter to pass with the request.'/>").append(
						"<input name=paramvalue#              desc='The value for each parameter to pass with the request.'/>").append(
						"<input name=cookie:*                 desc='Any cookies that should be added to the request.' />").append(
						"<input name=method                   desc='The HTTP method to use.' values='GET, POST, PUT, DELETE, MERGE' default='GET'/>")
				.append(
						"<input name=data                     desc='Data to include in the PUT or the POST. To post a file use a file:// URI.' default='' />")
				.append("<input name=contenttype              desc='The content type of the POST. Relevant only if data is specified.' default='' />").append(
						"<input name=pathdelimiter              desc='The delimiter to use when creating attributes to replace xpath and index chars (/ and [).'/>")
				.append(
						"<input name=repeatelement#           desc='The XPath to an element that is repeated in the document (for example, /rss/channel/item).' default='/' />")
				.append(
						"<input name=subrepeatelement#        desc='The XPath of the sub-repeat element.'/>")
				.append(
						"<input name=indexparentnodes         desc='Multiple occurrences of the same element will be indexed if this is set to true.  If set to false, multiple occurrences will be combined into an array.' default='TRUE' values='TRUE, FALSE'/>")
				.append(
						"<input name=resultcodexpath          desc='The XPath of the result code element in the response.'/>")
				.append(
						"<input name=resultsuccesscode        desc='The success code of the value located at resultcodexpath that is used to verify and identify the request as being successful.'/>")
				.append(
						"<input name=errormsgxpath            desc='The XPath of the error message returned in the response.'/>")
				.append(
						"<input name=decoding                 desc='Specifies how to decode the response data.  This is useful if response data is decoded.'  default='NONE' values='NONE,BASE64,HTML,XML'/>")
				.append("<output name='*'                     desc='The elements and the attributes found within each item element.' />")
				.append("</rsb:info>").toString();
	}

	@Override
	public void execute(Request request) throws ProviderException {
		String data = getResponseData(request);
		// Only the first character of the input is kept, so "::" gives ":"; a missing or empty
		// input falls back to "|".
		pathDelimiter = StringUtil.defaultIfEmpty(request.getInput("pathdelimiter"), "|").substring(0, 1);
		String decoding = StringUtil.defaultIfEmpty(request.getInput("decoding"), "NONE");
		// The decoding name is matched case-insensitively; NONE or any unknown value leaves the
		// data unchanged.
		if (decoding.equalsIgnoreCase("BASE64"))
			data = StringUtil.base64Decode(data);
		else if (decoding.equalsIgnoreCase("HTML"))
			data = StringUtil.htmlDecode(data);
		else if (decoding.equalsIgnoreCase("XML"))
			data = StringUtil.xmlDecode(data);
		XmlParser xmlreader = new XmlParser(request);
		xmlreader.setIncludeAttributes(true);
		xmlreader.setStrict(false);
		xmlreader.setTrimValues(true);
		xmlreader.setPathDelimiter(pathDelimiter.charAt(0));
		xmlreader.setSchemaMode(true);
		// Keys are the user-supplied XPaths and values are labels; the checks after parsing look
		// up the found values by these labels.
		Hashtable xpaths = new Hashtable();
		if (!StringUtil.isNullOrEmpty(request.getInput("resultcodexpath")))
			xpaths.put(request.getInput("resultcodexpath"), "resultcodexpath");
		if (!StringUtil.isNullOrEmpty(request.getInput("resultsuccesscode")))
			xpaths.put(request.getInput("resultsuccesscode"), "resultsuccesscode");
		if (!StringUtil.isNullOrEmpty(request.getInput("errormsgxpath")))
			xpaths.put(request.getInput("errormsgxpath"), "errormsgxpath");
		java.util.ArrayList repeatElements = new java.util.ArrayList();
		for (int i = 0; i < request.getInputItem().getCount("repeatelement"); i++)
			repeatElements.add(request.getInput("repeatelement", i));
		// Parent-node indexing defaults to true when the input does not give a value.
		xmlreader.setIndexParentNodes(StringUtil.toBoolean(request.getInput("indexparentnodes"), true));
		java.util.ArrayList subRepeatElements = new java.util.ArrayList();
		for (int i = 0; i < request.getInputItem().getCount("subrepeatelement"); i++)
			subRepeatElements.add(request.getInput("subrepeatelement", i));
		xmlreader.setSubRepeatElements(subRepeatElements);
		// Repeat-element tag gathering also defaults to true when the input does not give a value.
		xmlreader.setRepeatElements(xpaths, repeatElements, StringUtil.toBoolean(request.getInput("getallrepeatelementtags"), true));
		xmlreader.parse(data);
		Hashtable xpathValues = xmlreader.getXPathValues();
		// When a result code is found, its first value is compared case-insensitively with
		// resultsuccesscode, and any difference fails with the first error message value, or with
		// "The result code is <code>." when no error message was found. Without a result code, any
		// error message value fails the request.
		if (xpathValues.containsKey("resultcodexpath")) {
			// Only the first matched value is used; String.valueOf turns a missing success code
			// into "null" before the comparison.
			String resultCode = ((String) ((Vector) xpathValues.get("resultcodexpath")).get(0)).toLowerCase();
			if (!resultCode.equals(String.valueOf(request.getInput("resultsuccesscode")).toLowerCase()))
				throw new ProviderException("XMLGetOps", xpathValues.containsKey("errormsgxpath") ? (String) ((Vector) xpathValues.get("errormsgxpath")).get(0) : "The result code is " + resultCode + ".");
		} else if (xpathValues.containsKey("errormsgxpath"))
			throw new ProviderException("XMLGetOps", (String) ((Vector) xpathValues.get("errormsgxpath")).get(0));
		buildColumns(request, xmlreader.getRecords());
	}

	private void buildColumns(Request request, java.util.ArrayList<EntityRecord> records) throws ProviderException {
		ColumnValues columnValues = new ColumnValues();
		String names[] = null;
		Hashtable multiValued = new Hashtable();
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			EntityRecord record = (EntityRecord) iterator.next();
			// Names come from the first record only: each column name is stored at its index
			// position, and later records are read through the same index-to-name mapping.
			if (names == null) {
				names = new String[record.getColumnIndexes().size()];
				for (Enumeration enumeration = StringUtil.keys(record.getColumnIndexes()); enumeration.hasMoreElements();) {
					String name = (String) enumeration.nextElement();
					names[((Integer) record.getColumnIndexes().get(name)).intValue()] = name;
				}

			}
			for (int i = 0; i < names.length; i++) {
				// A column occurring more than once in any record is typed as string and recorded
				// as multi-valued, keyed by name with the index where it was first seen.
				if (record.getOccurrenceCount(i) > 1) {
					if (!multiValued.containsKey(names[i]))
						multiValued.put(names[i], Integer.valueOf(i));
					columnValues.setType(names[i], "string");
				}
				// Only the first occurrence of each column, node 0, is passed to columnValues.
				columnValues.put(names[i], record.getValue(i, 0));
			}

		}

		// Every key in the column table becomes one output row, and sorting makes the rows come
		// out in name order.
		String columns[] = new String[columnValues.getTable().size()];
		Enumeration keys = columnValues.getTable().keys();
		for (int j = 0; keys.hasMoreElements(); j++)
			columns[j] = (String) keys.nextElement();

		columns = StringUtil.sort(columns);
		for (int k = 0; k < columns.length; k++) {
			// Clearing before each row stops fields of one column from carrying into the next.
			request.getOutputItem().clear("*");
			request.addOutput("ColumnName", convertColumnName(columns[k]));
			request.addOutput("TableName", request.getInput("TableName"));
			request.addOutput("IsKey", "false");
			request.addOutput("SystemDataType", columnValues.getType(columns[k]));
			request.addOutput("Required", "false");
			request.addOutput("IsReadOnly", "false");
			request.addOutput("Description", "This is a generated column, no description is available.");
			request.addOutput("other:xPath", convertXPath(columns[k]));
			// Columns that repeated in any record are flagged as delimited so their values are
			// treated as lists.
			if (multiValued.containsKey(columns[k]))
				request.addOutput("other:valueFormat", "delimited");
			request.addOutput("@isschema", "true");
			request.pushOutput();
		}

	}

	/**
	 * The leading delimiter is dropped and the rest become underscores before
	 * StringUtil.toColumnName, so with "|" the path "|rss|channel|title" reaches that call as
	 * "rss_channel_title".
	 */
	private String convertColumnName(String path) throws ProviderException {
		if (path.startsWith(pathDelimiter))
			path = path.substring(pathDelimiter.length());
		return StringUtil.toColumnName(StringUtil.replace(path, pathDelimiter, "_"));
	}

	/**
	 * The leading delimiter is dropped and the rest become slashes, so "|rss|channel|title"
	 * becomes "rss/channel/title" with no leading slash.
	 */
	private String convertXPath(String path) throws ProviderException {
		if (path.startsWith(pathDelimiter))
			path = path.substring(pathDelimiter.length());
		return StringUtil.replace(path, pathDelimiter, "/");
	}
}
