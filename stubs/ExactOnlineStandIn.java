package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A stand-in for the Exact Online REST API on 127.0.0.1, for tests and tries of the driver without the real
 * service. It serves the entity sets of its data file (stubs/exactonline-data.txt) in Atom XML under
 * /api/v1/{division}/{service}/{EntitySet}: $filter (eq ne gt ge lt le, and or not, parentheses), $orderby, $select,
 * $top, $skip, $inlinecount=allpages, pages of "pagesize" rows with next links; POST adds an entity (a new key),
 * PUT/MERGE updates and DELETE deletes one addressed by its key; {service}/$metadata describes the sets;
 * /api/v1/current/Me gives the division. Changes live in memory only. A missing or wrong bearer token gets 401.
 * OAuth (client standin-client / standin-secret): /api/oauth2/auth redirects with a code, /api/oauth2/token takes it
 * or a refresh token (standin-refresh at first) and gives new tokens; /read/logistics/ computes StockPosition and
 * SalesItemPrice from the Items set.
 * Run: java stubs/ExactOnlineStandIn.java PORT [DATAFILE]; tests call start(0, dataFile) and get the port.
 */
public class ExactOnlineStandIn {
	private static final String D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
	private static final String M = D + "/metadata";

	/** One entity set: its service, type, property names and types (the first is the key) and rows. */
	static final class EntitySet {
		String service, name, type;
		final List<String> props = new ArrayList<>(), types = new ArrayList<>();
		final List<Map<String, String>> rows = new ArrayList<>();
	}

	private final Map<String, EntitySet> sets = new LinkedHashMap<>();
	private String division = "1", token = "", base;
	private int pageSize = 3;
	private HttpServer server;

	public static void main(String[] args) throws Exception {
		int port = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/exactonline-data.txt");
		System.out.println("Exact Online stand-in on http://127.0.0.1:" + port + " (Ctrl-C stops it)");
	}

	/** Starts a stand-in on 127.0.0.1 (port 0: a free one) with the data of dataFile; gives its port. */
	public static int start(int port, String dataFile) throws IOException {
		ExactOnlineStandIn s = new ExactOnlineStandIn();
		s.load(Paths.get(dataFile));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		s.base = "http://127.0.0.1:" + s.server.getAddress().getPort();
		return s.server.getAddress().getPort();
	}

	private void load(Path file) throws IOException {
		EntitySet set = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (line.startsWith("|") && set != null) {
				String[] v = line.substring(1).split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < set.props.size(); i++)
					row.put(set.props.get(i), i < v.length && !v[i].trim().isEmpty() ? v[i].trim() : null);
				set.rows.add(row);
			} else if (w[0].equals("division"))
				division = w[1];
			else if (w[0].equals("token"))
				token = w[1];
			else if (w[0].equals("pagesize"))
				pageSize = Integer.parseInt(w[1]);
			else if (w[0].equals("set")) {
				set = new EntitySet();
				set.service = w[1];
				set.name = w[2];
				set.type = w[3];
				for (int i = 4; i < w.length; i++) {
					set.props.add(w[i].substring(0, w[i].indexOf(':')));
					set.types.add(w[i].substring(w[i].indexOf(':') + 1));
				}
				sets.put(set.name.toLowerCase(), set);
			}
		}
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getRawPath();
			if (path.startsWith("/api/oauth2/")) {
				oauth(x, path);
				return;
			}
			// Exactly one bearer token is valid at a time, and it never lapses; it changes only
			// when the token endpoint issues a new one. Exact Online's access tokens, by contrast,
			// expire after a while.
			if (!("Bearer " + token).equals(x.getRequestHeaders().getFirst("Authorization"))) {
				reply(x, 401, "text/plain", "Unauthorized: missing or wrong bearer token.");
				return;
			}
			String[] p = path.split("/");
			if (path.equals("/api/v1/current/Me")) {
				Map<String, String> me = new LinkedHashMap<>();
				me.put("CurrentDivision", division);
				EntitySet meSet = new EntitySet();
				meSet.name = "Me";
				meSet.props.add("CurrentDivision");
				meSet.types.add("Edm.Int32");
				reply(x, 200, "application/atom+xml", feed(meSet, List.of(me), null, null, null));
				return;
			}
			// /api/v1/{division}/{service...}/{EntitySet}[(key)] or /{service}/$metadata
			if (p.length < 6 || !p[1].equals("api") || !p[2].equals("v1") || !p[3].equals(division)) {
				reply(x, 404, "text/plain", "Not found: " + path);
				return;
			}
			String service = String.join("/", java.util.Arrays.copyOfRange(p, 4, p.length - 1));
			String last = URLDecoder.decode(p[p.length - 1], StandardCharsets.UTF_8);
			if (last.equals("$metadata")) {
				reply(x, 200, "application/xml", metadata(service));
				return;
			}
			if (service.startsWith("read/logistics")) {
				logistics(x, last);
				return;
			}
			String key = null;
			if (last.endsWith(")") && last.contains("(")) {
				key = literal(last.substring(last.indexOf('(') + 1, last.length() - 1));
				last = last.substring(0, last.indexOf('('));
			}
			EntitySet set = sets.get(last.toLowerCase());
			if (set == null || !set.service.equals(service)) {
				reply(x, 404, "text/plain", "No entity set " + service + "/" + last);
				return;
			}
			switch (x.getRequestMethod()) {
			case "GET":
				get(x, set, key);
				break;
			case "POST":
				Map<String, String> row = new LinkedHashMap<>();
				for (String prop : set.props)
					row.put(prop, null);
				row.putAll(body(x, set));
				if (row.get(set.props.get(0)) == null)
					row.put(set.props.get(0), UUID.randomUUID().toString());
				synchronized (this) {
					set.rows.add(row);
				}
				reply(x, 201, "application/atom+xml", entry(set, row, null));
				break;
			case "PUT":
			case "MERGE":
			case "DELETE":
				synchronized (this) {
					Map<String, String> found = find(set, key);
					if (found == null) {
						reply(x, 404, "text/plain", "No " + set.name + " with key " + key);
						return;
					}
					if (x.getRequestMethod().equals("DELETE"))
						set.rows.remove(found);
					else
						found.putAll(body(x, set));
				}
				reply(x, 204, null, null);
				break;
			default:
				reply(x, 405, "text/plain", "Method not allowed");
			}
		} catch (RuntimeException e) {
			reply(x, 400, "text/plain", "Bad request: " + e.getMessage());
		}
	}

	private Map<String, String> find(EntitySet set, String key) {
		for (Map<String, String> row : set.rows)
			if (key != null && key.equalsIgnoreCase(row.get(set.props.get(0))))
				return row;
		return null;
	}

	private void get(HttpExchange x, EntitySet set, String key) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (kv.contains("="))
					q.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		List<Map<String, String>> rows = new ArrayList<>();
		synchronized (this) {
			for (Map<String, String> row : set.rows)
				if (key != null ? key.equalsIgnoreCase(row.get(set.props.get(0))) : q.get("$filter") == null || new Filter(q.get("$filter"), set, row).test())
					rows.add(row);
		}
		if (key != null) {
			if (rows.isEmpty())
				reply(x, 404, "text/plain", "No " + set.name + " with key " + key);
			else
				reply(x, 200, "application/atom+xml", entry(set, rows.get(0), select(q)));
			return;
		}
		if (q.get("$orderby") != null) {
			Comparator<Map<String, String>> order = null;
			for (String item : q.get("$orderby").split(",")) {
				String[] w = item.trim().split("\\s+");
				int i = set.props.indexOf(w[0]);
				if (i < 0)
					throw new IllegalArgumentException("No property " + w[0]);
				Comparator<Map<String, String>> c = (a, b) -> compare(set.types.get(i), a.get(w[0]), b.get(w[0]));
				if (w.length > 1 && w[1].equals("desc"))
					c = c.reversed();
				order = order == null ? c : order.thenComparing(c);
			}
			rows.sort(order);
		}
		int total = rows.size();
		int skip = q.containsKey("$skip") ? Integer.parseInt(q.get("$skip")) : 0;
		int top = q.containsKey("$top") ? Integer.parseInt(q.get("$top")) : Integer.MAX_VALUE;
		List<Map<String, String>> result = rows.subList(Math.min(skip, total), (int) Math.min(total, Math.min((long) skip + top, (long) skip + pageSize)));
		String next = null;
		if (skip + result.size() < total && result.size() < top) {
			Map<String, String> n = new LinkedHashMap<>(q);
			n.put("$skip", String.valueOf(skip + result.size()));
			if (q.containsKey("$top"))
				n.put("$top", String.valueOf(top - result.size()));
			StringBuilder sb = new StringBuilder(base).append(x.getRequestURI().getRawPath());
			char sep = '?';
			for (Map.Entry<String, String> e : n.entrySet()) {
				sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8).replace("+", "%20"));
				sep = '&';
			}
			next = sb.toString();
		}
		reply(x, 200, "application/atom+xml", feed(set, result, "allpages".equals(q.get("$inlinecount")) ? String.valueOf(total) : null, next, select(q)));
	}

	private static List<String> select(Map<String, String> q) {
		return q.get("$select") == null ? null : List.of(q.get("$select").split(","));
	}

	/** Compares two values of an Edm type: numbers as numbers, other values as text without case; null first. */
	static int compare(String type, String a, String b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (type.matches("Edm\\.(Int16|Int32|Int64|Double|Single|Decimal|Byte)"))
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		return a.compareToIgnoreCase(b);
	}

	/** The value of an OData literal: 'text', guid'..', datetime'..', a number, true/false or null. */
	static String literal(String s) {
		if (s.equals("null"))
			return null;
		int q = s.indexOf('\'');
		if (q >= 0 && s.endsWith("'"))
			return s.substring(q + 1, s.length() - 1).replace("''", "'");
		return s;
	}

	/** The value of a property; an Edm.Boolean one must be true or false, as OData and xs:boolean write it. */
	static String checked(EntitySet set, String prop, String v) {
		int i = set.props.indexOf(prop);
		if (v != null && i >= 0 && set.types.get(i).equals("Edm.Boolean") && !v.matches("true|false"))
			throw new IllegalArgumentException("Not an Edm.Boolean value: " + v);
		return v;
	}

	/** A $filter evaluated on one row, by recursive descent over its tokens. */
	static final class Filter {
		private final List<String> tokens = new ArrayList<>();
		private final EntitySet set;
		private final Map<String, String> row;
		private int pos;

		Filter(String text, EntitySet set, Map<String, String> row) {
			this.set = set;
			this.row = row;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*((?:guid|datetime)?'(?:[^']|'')*'|\\(|\\)|[^\\s()]+)").matcher(text);
			while (m.find())
				tokens.add(m.group(1));
		}

		boolean test() {
			boolean b = or();
			if (pos < tokens.size())
				throw new IllegalArgumentException("Unexpected " + tokens.get(pos) + " in $filter");
			return b;
		}

		private boolean or() {
			boolean b = and();
			while (pos < tokens.size() && tokens.get(pos).equals("or")) {
				pos++;
				b |= and();
			}
			return b;
		}

		private boolean and() {
			boolean b = not();
			while (pos < tokens.size() && tokens.get(pos).equals("and")) {
				pos++;
				b &= not();
			}
			return b;
		}

		private boolean not() {
			if (tokens.get(pos).equals("not")) {
				pos++;
				return !not();
			}
			if (tokens.get(pos).equals("(")) {
				pos++;
				boolean b = or();
				if (!tokens.get(pos++).equals(")"))
					throw new IllegalArgumentException("Expected ) in $filter");
				return b;
			}
			// Only comparisons of the form property, operator, literal, joined by and, or, not and
			// parentheses, are understood. OData functions such as substringof or startswith, and
			// arithmetic operators such as add, are not evaluated here, and such a filter ends in
			// a 400 reply.
			String prop = tokens.get(pos++), op = tokens.get(pos++), value = checked(set, prop, literal(tokens.get(pos++)));
			int i = set.props.indexOf(prop);
			if (i < 0)
				throw new IllegalArgumentException("No property " + prop);
			String v = row.get(prop);
			if (v == null || value == null)
				return op.equals("eq") ? v == value : op.equals("ne") && v != value;
			int c = compare(set.types.get(i), v, value);
			switch (op) {
			case "eq": return c == 0;
			case "ne": return c != 0;
			case "gt": return c > 0;
			case "ge": return c >= 0;
			case "lt": return c < 0;
			case "le": return c <= 0;
			default: throw new IllegalArgumentException("Unknown operator " + op);
			}
		}
	}

	/** The properties of an Atom entry in a request body. */
	private static Map<String, String> body(HttpExchange x, EntitySet set) throws IOException {
		Map<String, String> values = new LinkedHashMap<>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(x.getRequestBody().readAllBytes())).getDocumentElement();
			Node props = root.getElementsByTagNameNS(M, "properties").item(0);
			for (Node n = props.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					values.put(n.getLocalName(), checked(set, n.getLocalName(), "true".equals(((Element) n).getAttributeNS(M, "null")) ? null : n.getTextContent()));
		} catch (Exception e) {
			throw new IllegalArgumentException("The body is no Atom entry: " + e.getMessage());
		}
		return values;
	}

	private String feed(EntitySet set, List<Map<String, String>> rows, String count, String next, List<String> select) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"" + D + "\" xmlns:m=\"" + M + "\">");
		sb.append("<title type=\"text\">").append(set.name).append("</title>");
		if (count != null)
			sb.append("<m:count>").append(count).append("</m:count>");
		for (Map<String, String> row : rows)
			sb.append(entryXml(set, row, select));
		if (next != null)
			sb.append("<link rel=\"next\" href=\"").append(escape(next)).append("\"/>");
		return sb.append("</feed>").toString();
	}

	private String entry(EntitySet set, Map<String, String> row, List<String> select) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + entryXml(set, row, select).replace("<entry>", "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"" + D + "\" xmlns:m=\"" + M + "\">");
	}

	private String entryXml(EntitySet set, Map<String, String> row, List<String> select) {
		StringBuilder sb = new StringBuilder("<entry><content type=\"application/xml\"><m:properties>");
		for (int i = 0; i < set.props.size(); i++) {
			String name = set.props.get(i), v = row.get(name);
			if (select != null && !select.contains(name))
				continue;
			sb.append("<d:").append(name).append(" m:type=\"").append(set.types.get(i)).append('"');
			sb.append(v == null ? " m:null=\"true\"/>" : ">" + escape(v) + "</d:" + name + ">");
		}
		return sb.append("</m:properties></content></entry>").toString();
	}

	private String metadata(String service) {
		StringBuilder types = new StringBuilder(), container = new StringBuilder();
		for (EntitySet set : sets.values()) {
			if (!set.service.equals(service))
				continue;
			types.append("<EntityType Name=\"").append(set.type).append("\"><Key><PropertyRef Name=\"").append(set.props.get(0)).append("\"/></Key>");
			for (int i = 0; i < set.props.size(); i++)
				types.append("<Property Name=\"").append(set.props.get(i)).append("\" Type=\"").append(set.types.get(i)).append("\" Nullable=\"").append(i > 0).append("\"/>");
			types.append("</EntityType>");
			container.append("<EntitySet Name=\"").append(set.name).append("\" EntityType=\"Exact.Web.Api.Models.").append(set.type).append("\"/>");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">"
				+ "<edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"" + M + "\"><Schema Namespace=\"Exact.Web.Api.Models\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">"
				+ types + "<EntityContainer Name=\"ExactOnline\">" + container + "</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>";
	}

	// OAuth: the one client the stand-in knows, the codes its authorize redirect gave (code -> redirect_uri) and
	// the refresh tokens it honours, each once. A token answer gives a new bearer token, which replaces the valid one.
	static final String CLIENT_ID = "standin-client", CLIENT_SECRET = "standin-secret";
	private final Map<String, String> codes = new java.util.concurrent.ConcurrentHashMap<>();
	private final java.util.Set<String> refreshTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();
	{
		refreshTokens.add("standin-refresh");
	}

	/** GET /api/oauth2/auth: 302 to redirect_uri?code=..; POST /api/oauth2/token: authorization_code or refresh_token, JSON. */
	private void oauth(HttpExchange x, String path) throws IOException {
		// The authorize endpoint redirects with a code at once, with no sign-in page or user
		// consent, unlike a real OAuth authorization server such as Exact Online's.
		boolean auth = path.equals("/api/oauth2/auth");
		Map<String, String> q = form(auth ? x.getRequestURI().getRawQuery() : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!CLIENT_ID.equals(q.get("client_id")) || !auth && !CLIENT_SECRET.equals(q.get("client_secret"))) {
			reply(x, 400, "application/json", "{\"error\":\"invalid_client\"}");
		} else if (auth && "code".equals(q.get("response_type")) && q.get("redirect_uri") != null) {
			String code = UUID.randomUUID().toString();
			codes.put(code, q.get("redirect_uri"));
			x.getResponseHeaders().set("Location", q.get("redirect_uri") + "?code=" + code);
			reply(x, 302, null, null);
		} else if (!path.equals("/api/oauth2/token") || !x.getRequestMethod().equals("POST")) {
			reply(x, 404, "text/plain", "Not found: " + path);
		} else if ("authorization_code".equals(q.get("grant_type")) && q.get("code") != null && q.get("redirect_uri") != null && q.get("redirect_uri").equals(codes.remove(q.get("code")))
				|| "refresh_token".equals(q.get("grant_type")) && q.get("refresh_token") != null && refreshTokens.remove(q.get("refresh_token"))) {
			String access = "at-" + UUID.randomUUID(), refresh = "rt-" + UUID.randomUUID();
			synchronized (this) {
				token = access;
			}
			refreshTokens.add(refresh);
			reply(x, 200, "application/json", "{\"access_token\":\"" + access + "\",\"token_type\":\"bearer\",\"expires_in\":\"600\",\"refresh_token\":\"" + refresh + "\"}");
		} else
			reply(x, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown code or refresh token.\"}");
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (String kv : text == null ? new String[0] : text.split("&"))
			if (kv.indexOf('=') > 0)
				m.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		return m;
	}

	/**
	 * read/logistics/StockPosition?ItemId=guid'..' and SalesItemPrice?ItemId=..&AccountId=..&CurrencyCode=..&UnitCode=..
	 * &Quantity=..&Date=..: computed from the Items set (unit price; VAT 21%, code "1").
	 */
	private void logistics(HttpExchange x, String function) throws IOException {
		Map<String, String> q = form(x.getRequestURI().getRawQuery());
		q.replaceAll((k, v) -> literal(v));
		Map<String, String> item = sets.containsKey("items") ? find(sets.get("items"), q.get("ItemId")) : null;
		EntitySet out = new EntitySet();
		out.name = function;
		Map<String, String> row = new LinkedHashMap<>();
		if (item == null) {
			reply(x, 404, "text/plain", "No item " + q.get("ItemId"));
			return;
		} else if (function.equals("StockPosition")) {
			for (String name : new String[] { "InStock", "PlanningIn", "PlanningOut" })
				row.put(name, item.get(name));
		} else if (function.equals("SalesItemPrice") && q.keySet().containsAll(List.of("AccountId", "CurrencyCode", "UnitCode", "Quantity", "Date"))) {
			if (find(sets.get("accounts"), q.get("AccountId")) == null) {
				reply(x, 404, "text/plain", "No account " + q.get("AccountId"));
				return;
			}
			BigDecimal price = new BigDecimal(item.get("Price"));
			row.put("ItemId", item.get("ID"));
			row.put("ItemCode", item.get("Code"));
			row.put("ItemDescription", item.get("Description"));
			row.put("PriceExcludingVAT", price.toPlainString());
			row.put("PriceIncludingVAT", price.multiply(new BigDecimal("1.21")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
			row.put("CurrencyCode", q.get("CurrencyCode"));
			row.put("UnitCode", q.get("UnitCode"));
			row.put("UnitDescription", item.get("Unit"));
			row.put("VATCode", "1");
		} else {
			reply(x, 400, "text/plain", "Unknown function or missing parameters: " + function);
			return;
		}
		for (String name : row.keySet()) {
			out.props.add(name);
			out.types.add(name.endsWith("Id") ? "Edm.Guid" : name.startsWith("Price") || name.startsWith("In") || name.startsWith("Planning") ? "Edm.Double" : "Edm.String");
		}
		reply(x, 200, "application/atom+xml", feed(out, List.of(row), null, null, null));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void reply(HttpExchange x, int code, String type, String body) throws IOException {
		byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		if (type != null)
			x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(data);
		}
	}
}
