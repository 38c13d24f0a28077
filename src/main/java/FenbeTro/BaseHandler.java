package FenbeTro;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The Exact Online operations without a class of their own (exactonlineadoAdd, Update, Delete,
 * TestConnection, ExecuteOperation), and the REST calls: GET of entity sets answered in Atom XML,
 * POST, PUT and DELETE of one entity by its key, with the connection's OAuth bearer token.
 */
public class BaseHandler implements ColumnSource {
	private static final String D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
	private static final String M = D + "/metadata";
	/** add, update, delete, testconnection or executeoperation. */
	String action = "";

	public String getInfo() {
		return "<rsb:info desc='Adds, updates or deletes an entity, tests the connection or runs a service function.'><input name='*' /><output name='*' /></rsb:info>";
	}

	public void execute(Request request) throws PathException {
		if (action.equals("testconnection")) {
			send(request, "GET", OperationBase.getCloudUrl(connection(request).getProperty("Region")) + "/api/v1/current/Me", null);
			request.put("Success", "true");
			request.finish();
		} else if (action.equals("executeoperation")) {
			StringBuilder url = new StringBuilder(serviceRoot(request)).append(request.getInput("ServiceURI").substring(1)).append(request.getInput("TableName"));
			char sep = '?';
			EntityRecord in = request.getInputItem();
			for (String name : in.getRootNames()) {
				String v = in.getValue(name);
				if (v == null || name.equalsIgnoreCase("TableName") || name.equalsIgnoreCase("ServiceURI"))
					continue;
				url.append(sep).append(name).append('=').append(encode(literal(v.matches("[0-9a-fA-F-]{36}") ? "Edm.Guid" : v.matches("-?\\d+(\\.\\d+)?") ? "Edm.Double" : "Edm.String", v)));
				sep = '&';
			}
			for (EntityRecord r : records(send(request, "GET", url.toString(), null)))
				output(request, r);
		} else
			write(request);
	}

	/** add: POST to the entity set; update: PUT, delete: DELETE to the entity addressed by its key inputs. */
	private void write(Request request) throws ProviderException {
		String table = request.getInput("TableName");
		TableInfo info = MetadataResolver.getTableInfo(request, table, true);
		ColumnMetadata[] columns = QueryExecutor.of(connection(request)).getTableColumns(null, null, table);
		StringBuilder body = new StringBuilder();
		StringBuilder key = new StringBuilder();
		for (ColumnMetadata c : columns) {
			if (request.getInputItem().getCount(c.getName()) == 0)
				continue;
			String v = request.getInput(c.getName());
			String name = internalName(c);
			if (c.isKey() && !action.equals("add")) {
				key.append(key.length() == 0 ? "" : ",").append(literal(c.getProperty("other:internaldatatype"), v));
				continue;
			}
			if (c.isReadOnly() && !c.isKey())
				throw new ProviderException("Update", "The column " + c.getName() + " is read-only.");
			body.append("<d:").append(name).append(v == null ? " m:null=\"true\"/>" : ">" + StringUtil.xmlEncode(v) + "</d:" + name + ">");
		}
		String url = info.getProperty("TableHref");
		if (!action.equals("add")) {
			if (key.length() == 0)
				throw new ProviderException("Update", "The key of the " + table + " row is required.");
			url += "(" + key + ")";
		}
		String entry = action.equals("delete") ? null : "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"" + D + "\" xmlns:m=\"" + M
				+ "\"><content type=\"application/xml\"><m:properties>" + body + "</m:properties></content></entry>";
		Element answer = send(request, action.equals("add") ? "POST" : action.equals("update") ? "PUT" : "DELETE", url, entry);
		EntityRecord[] rows = records(answer);
		if (rows.length == 0)
			output(request, request.getInputItem());
		for (EntityRecord r : rows)
			output(request, r);
	}

	private static void output(Request request, EntityRecord r) throws ProviderException {
		for (String n : r.getRootNames())
			request.put(n, r.getValue(n));
		request.finish();
	}

	static Connection connection(Request request) {
		return (Connection) request.getObject("connection");
	}

	static String internalName(ColumnMetadata c) {
		String n = c.getProperty("other:internalcolumnname");
		return StringUtil.isNullOrEmpty(n) ? c.getName() : n;
	}

	/** A key or parameter value as one OData literal: quotes doubled, a number or boolean bare only when it is one. */
	static String literal(String edmType, String value) {
		if (edmType == null)
			edmType = "";
		String quoted = "'" + value.replace("'", "''") + "'";
		if (edmType.endsWith("Guid"))
			return "guid" + quoted;
		if (edmType.endsWith("Boolean") && value.matches("(?i)true|false"))
			return value.toLowerCase();
		if (edmType.matches(".*(Int16|Int32|Int64|Byte|Double|Single|Decimal)$") && value.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?"))
			return value;
		if (edmType.endsWith("DateTime"))
			return "datetime" + quoted;
		return quoted;
	}

	/** {cloud}/api/v1/{Division}/; without a Division the current one is asked of the service. */
	static String serviceRoot(Request request) throws ProviderException {
		Connection c = connection(request);
		String cloud = OperationBase.getCloudUrl(c.getProperty("Region"));
		String division = c.getProperty("Division");
		if (StringUtil.isNullOrEmpty(division)) {
			EntityRecord[] me = records(send(request, "GET", cloud + "/api/v1/current/Me?$select=CurrentDivision", null));
			if (me.length == 0)
				throw new ProviderException("Connect", "The service gave no current division.");
			division = me[0].getValue("CurrentDivision");
			c.setProperty("Division", division);
		}
		return cloud + "/api/v1/" + division + "/";
	}

	/** The OData GET that EntitySearch's inputs describe (url, urltype, select, filter, orderby, top, skip, count). */
	static EntityRecord[] fetch(Request request, EntityRecord in) throws ProviderException {
		String url = in.get("url");
		if ("entityhref".equals(in.get("urltype"))) {
			StringBuilder q = new StringBuilder();
			String[][] options = { { "$select", "select" }, { "$filter", "filter" }, { "$orderby", "orderby" }, { "$top", "top" }, { "$skip", "skip" }, { "$inlinecount", "count" } };
			for (String[] o : options)
				if (!StringUtil.isNullOrEmpty(in.get(o[1])))
					q.append('&').append(o[0]).append('=').append(encode(in.get(o[1])));
			if (!StringUtil.isNullOrEmpty(in.get("customqueryoptions")))
				q.append('&').append(in.get("customqueryoptions"));
			if (q.length() > 0)
				url += "?" + q.substring(1);
		}
		return records(send(request, "GET", url, null));
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** Sends one request with the bearer token; gives the answer's XML, or null when it has none. */
	static Element send(Request request, String method, String url, String body) throws ProviderException {
		return send(request, method, url, body, true);
	}

	/** With mayRefresh, a 401 refreshes the token (GETANDREFRESH) and the request is sent once more, without it. */
	private static Element send(Request request, String method, String url, String body, boolean mayRefresh) throws ProviderException {
		try {
			HttpURLConnection http = (HttpURLConnection) URI.create(url).toURL().openConnection();
			http.setRequestMethod(method);
			http.setRequestProperty("Accept", "application/atom+xml");
			String token = connection(request).getProperty("OAuthAccessToken");
			if (!StringUtil.isNullOrEmpty(token))
				http.setRequestProperty("Authorization", "Bearer " + token);
			byte[] data = exchange(http, "application/atom+xml", body);
			int code = http.getResponseCode();
			if (code == 401 && mayRefresh && OAuthTokenHandler.refreshAfter401(connection(request), token))
				return send(request, method, url, body, false);
			if (code >= 400)
				throw new ProviderException("HTTP", "The service answered " + code + " " + http.getResponseMessage() + " for " + method + " " + url
						+ (data.length > 0 ? ": " + new String(data, StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").trim() : ""));
			if (data.length == 0)
				return null;
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			javax.xml.parsers.DocumentBuilder builder = f.newDocumentBuilder();
			builder.setErrorHandler(null);
			return builder.parse(new ByteArrayInputStream(data)).getDocumentElement();
		} catch (ProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new ProviderException("HTTP", method + " " + url + " failed: " + e);
		}
	}

	/** Sends body (when not null) as contentType; gives the answer's body, for a status of 400 or more its error body. */
	static byte[] exchange(HttpURLConnection http, String contentType, String body) throws IOException {
		if (body != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = http.getResponseCode() >= 400 ? http.getErrorStream() : http.getInputStream()) {
			return in == null ? new byte[0] : in.readAllBytes();
		}
	}

	/**
	 * The entities of an Atom feed or entry: each property of m:properties by its name (m:null gives
	 * null); the feed's m:count becomes odata:count and its next link meta:nextpage of the last one.
	 */
	static EntityRecord[] records(Element root) {
		List<Record> list = new ArrayList<Record>();
		if (root == null)
			return new EntityRecord[0];
		String next = null, count = null;
		List<Element> entries = new ArrayList<Element>();
		if (root.getLocalName().equals("entry"))
			entries.add(root);
		for (Element e : Request.Impl.children(root)) {
			if (e.getLocalName().equals("entry"))
				entries.add(e);
			else if (e.getLocalName().equals("count"))
				count = e.getTextContent();
			else if (e.getLocalName().equals("link") && e.getAttribute("rel").equals("next"))
				next = e.getAttribute("href");
		}
		for (Element entry : entries) {
			Record r = new Record();
			for (Element content : Request.Impl.children(entry))
				for (Element props : Request.Impl.children(content))
					if (props.getLocalName().equals("properties"))
						for (Element p : Request.Impl.children(props))
							r.addValue(p.getLocalName(), "true".equals(p.getAttributeNS(M, "null")) ? null : p.getTextContent());
			if (count != null)
				r.setValue("odata:count", count);
			list.add(r);
		}
		if (next != null && !list.isEmpty())
			list.get(list.size() - 1).setValue("meta:nextpage", next);
		return list.toArray(new EntityRecord[0]);
	}
}
