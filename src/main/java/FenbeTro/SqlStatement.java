/*
 * Parses one SQL statement into a SqlStatement tree. The Parser first splits the text into tokens,
 * then statement() picks a branch by the first keyword and fills the new statement's fields.
 * expression() and its helpers build trees by precedence: OR lowest, then AND, NOT, comparisons, +
 * - ||, * / %, and primaries. Parameter markers are collected while parsing, and bind gives them
 * values later. The statement being filled, st, is shared by all parser methods and must be set
 * before table() or any expression is parsed, since both write into it.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SQL statement. parse() reads SELECT, INSERT (KeyedStatement), UPDATE, DELETE, and a
 * procedure call (EXEC name a=?, b=? or {call name(?, ?)}), which stays a plain SqlStatement.
 */
public class SqlStatement {
	protected TableName table;
	protected Condition where;
	protected ColumnList<ColumnDefinition> columns = new ColumnList<ColumnDefinition>();
	/**
	 * -1 means the clause was not given; TOP n, LIMIT n and OFFSET n set these.
	 */
	protected int limit = -1;
	protected int offset = -1;
	/** The ? and @name markers, in order. */
	protected final List<Expression.Literal> parameters = new ArrayList<Expression.Literal>();
	/** For a call: the procedure name; the arguments are in columns (named, or named "" by position). */
	protected String procedure;

	public TableName getTable() { return table; }
	public String getTableName() { return table == null ? null : table.getName(); }
	public Condition getWhere() { return where; }
	public ColumnList<ColumnDefinition> getColumns() { return columns; }
	public int getLimit() { return limit; }
	public int getOffset() { return offset; }
	public String getProcedure() { return procedure; }
	public int getParameterCount() { return parameters.size(); }

	/** Gives the markers their values: by name, then by position ("1" is the first ?). */
	public void bind(List<Parameter> values) throws ProviderException {
		// position is the 1-based index of the marker among all markers, ? and @name alike, so an
		// @x first in the text is also bound by a value named 1. When several values match one
		// marker, the last one in the list wins.
		int position = 0;
		for (Expression.Literal p : parameters) {
			position++;
			for (Parameter v : values)
				if (v.name.equalsIgnoreCase(p.parameter) || v.name.equals(String.valueOf(position))) {
					p.value = ParameterValue.of(v.value);
					p.bound = true;
				}
		}
	}

	public static SqlStatement parse(String sql) throws ProviderException {
		return new Parser(sql).statement();
	}

	/** A recursive-descent parser over a simple tokenizer. */
	static final class Parser {
		private final List<String> tokens = new ArrayList<String>();
		private int pos;
		private SqlStatement st;

		Parser(String sql) throws ProviderException {
			// Whitespace is dropped; quoted strings and delimited names keep their delimiters;
			// words run over letters, digits, _, #, $ and @, and over '.' only when they begin
			// with a digit; five two-char operators stay whole; any other char is its own token.
			// Example: t.a<=12.5 gives t . a <= 12.5.
			int i = 0, n = sql.length();
			while (i < n) {
				char c = sql.charAt(i);
				int j = i + 1;
				if (Character.isWhitespace(c)) {
					i++;
					continue;
				} else if (c == '\'') {
					// Stops at a quote that is not followed by another quote; a doubled quote is
					// skipped as an escape, so 'it''s' stays one token.
					while (j < n && (sql.charAt(j) != '\'' || (j + 1 < n && sql.charAt(j + 1) == '\'')))
						j += sql.charAt(j) == '\'' ? 2 : 1;
					if (j >= n)
						throw error("Unterminated string.");
					j++;
				} else if (c == '[' || c == '"' || c == '`') {
					// Names have no escapes: a name ends at the first closing ] or matching quote.
					j = sql.indexOf(c == '[' ? ']' : c, j);
					if (j < 0)
						throw error("Unterminated name.");
					j++;
				} else if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#') {
					while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_#$@".indexOf(sql.charAt(j)) >= 0 || (Character.isDigit(c) && sql.charAt(j) == '.')))
						j++;
				} else if (j < n && (sql.startsWith("<=", i) || sql.startsWith(">=", i) || sql.startsWith("<>", i) || sql.startsWith("!=", i) || sql.startsWith("||", i))) {
					j++;
				}
				tokens.add(sql.substring(i, j));
				i = j;
			}
		}

		private static ProviderException error(String msg) {
			return new ProviderException("SQL", "Malformed SQL: " + msg);
		}

		private String peek() {
			return pos < tokens.size() ? tokens.get(pos) : "";
		}

		private boolean at(String word) {
			return peek().equalsIgnoreCase(word);
		}

		private boolean accept(String word) {
			if (!at(word))
				return false;
			pos++;
			return true;
		}

		private void expect(String word) throws ProviderException {
			if (!accept(word))
				throw error("Expected " + word + " but found '" + peek() + "'.");
		}

		private String name() throws ProviderException {
			String t = peek();
			// Names start with a letter, _, # or a delimiter, so a leading @ or digit is not a
			// name. Delimiters are stripped: [Order] gives Order.
			if (t.isEmpty() || !(Character.isLetter(t.charAt(0)) || "_[\"`#".indexOf(t.charAt(0)) >= 0))
				throw error("Expected a name but found '" + t + "'.");
			pos++;
			return "[\"`".indexOf(t.charAt(0)) >= 0 ? t.substring(1, t.length() - 1) : t;
		}

		private int number() throws ProviderException {
			try {
				// A missing token and a non-integer both end up as the same error; a negative
				// count such as -1 is two tokens and fails.
				return Integer.parseInt(tokens.get(pos++));
			} catch (RuntimeException e) {
				throw error("Expected a number.");
			}
		}

		SqlStatement statement() throws ProviderException {
			if (accept("SELECT"))
				select(new SelectStatement());
			else if (accept("INSERT")) {
				st = new KeyedStatement();
				expect("INTO");
				table();
				List<String> names = new ArrayList<String>();
				expect("(");
				do
					names.add(name());
				while (accept(","));
				expect(")");
				expect("VALUES");
				expect("(");
				// Values are paired with the listed columns by position; too many values fail
				// inside the loop, too few after it.
				int k = 0;
				do {
					if (k >= names.size())
						throw error("More values than columns.");
					st.columns.add(new ColumnDefinition(names.get(k), names.get(k++), expression()));
				} while (accept(","));
				expect(")");
				if (k != names.size())
					throw error("Fewer values than columns.");
			} else if (accept("UPDATE")) {
				st = new UpdateStatement();
				table();
				expect("SET");
				do {
					String col = name();
					expect("=");
					st.columns.add(new ColumnDefinition(col, col, expression()));
				} while (accept(","));
				where();
			} else if (accept("DELETE")) {
				st = new DeleteStatement();
				expect("FROM");
				table();
				where();
			} else if (accept("EXEC") || accept("EXECUTE")) {
				st = new SqlStatement();
				st.procedure = name();
				// The argument list is skipped only when nothing or ; follows the procedure name;
				// otherwise name = expression pairs are required.
				if (!peek().isEmpty() && !at(";"))
					do {
						String arg = name();
						expect("=");
						st.columns.add(new ColumnDefinition(arg, arg, expression()));
					} while (accept(","));
			} else if (accept("{")) {
				accept("?") ; // {? = call ...} has no return value here
				accept("=");
				expect("CALL");
				st = new SqlStatement();
				st.procedure = name();
				// Empty parentheses, or none at all, give a call with no arguments; positional
				// arguments get the empty name.
				if (accept("(") && !accept(")")) {
					do
						st.columns.add(new ColumnDefinition("", "", expression()));
					while (accept(","));
					expect(")");
				}
				expect("}");
			} else
				throw error("Unsupported statement '" + peek() + "'.");
			// One trailing ; is allowed; any token left over is an error, so only one statement is
			// parsed.
			accept(";");
			if (pos < tokens.size())
				throw error("Unexpected '" + peek() + "'.");
			return st;
		}

		private void select(SelectStatement s) throws ProviderException {
			st = s;
			// TOP n and LIMIT n both set limit; if both are given, LIMIT wins.
			if (accept("TOP"))
				s.limit = number();
			if (accept("*"))
				s.star = true;
			else
				do {
					Expression e = expression();
					// An alias follows AS, or is taken without AS whenever the next token is not a
					// clause keyword, a comma, ; or the end, so SELECT a b gives alias b.
					String alias = accept("AS") || (!peek().isEmpty() && !at("FROM") && !at(",") && !at("WHERE") && !at("ORDER") && !at("LIMIT") && !at("OFFSET") && !at(";")) ? name() : null;
					// Computed items other than COUNT(*) are named by 1-based position: in SELECT
					// a, b + 1 the second item is Column2.
					String name = e instanceof Expression.Column ? ((Expression.Column) e).name : e instanceof SelectStatement.Count ? "COUNT(*)" : "Column" + (s.columns.size() + 1);
					s.columns.add(e instanceof Expression.Column ? new ColumnBinding(name, alias == null ? name : alias) : new ColumnDefinition(name, alias == null ? name : alias, e));
				} while (accept(","));
			if (accept("FROM")) {
				table();
				// A comma or join keyword right after the table is rejected here; other trailing
				// text fails later as unexpected.
				if (at("JOIN") || at("INNER") || at("LEFT") || at(","))
					throw new ProviderException("SQL", "Joins are not supported.");
			}
			where();
			if (accept("ORDER")) {
				expect("BY");
				do {
					Expression e = expression();
					boolean desc = accept("DESC");
					if (!desc)
						accept("ASC");
					s.orderBy.add(new OrderByClause(e, desc));
				} while (accept(","));
			}
			// LIMIT must come before OFFSET; OFFSET first leaves LIMIT as an unexpected token.
			if (accept("LIMIT"))
				s.limit = number();
			if (accept("OFFSET"))
				s.offset = number();
		}

		private void table() throws ProviderException {
			// One part fills only the last place of TableName, two parts the last two and three
			// parts all three, in their written order.
			String a = name(), b = null, c = null;
			if (accept(".")) {
				b = name();
				if (accept(".")) {
					c = name();
					st.table = new TableName(a, b, c);
					return;
				}
				st.table = new TableName(null, a, b);
				return;
			}
			st.table = new TableName(null, null, a);
		}

		private void where() throws ProviderException {
			if (accept("WHERE")) {
				Expression e = expression();
				if (!(e instanceof Condition))
					throw error("The WHERE clause needs a condition.");
				st.where = (Condition) e;
			}
		}

		Expression expression() throws ProviderException {
			Expression e = and();
			// Left-associative: a OR b OR c becomes WhereGroup(false, WhereGroup(false, a, b), c);
			// WhereGroup with true is AND.
			while (accept("OR"))
				e = new WhereGroup(false, e, and());
			return e;
		}

		private Expression and() throws ProviderException {
			Expression e = not();
			while (accept("AND"))
				e = new WhereGroup(true, e, not());
			return e;
		}

		private Expression not() throws ProviderException {
			if (accept("NOT"))
				return new NotExpression(not());
			return comparison();
		}

		private Expression comparison() throws ProviderException {
			Expression e = additive();
			String t = peek().toUpperCase();
			// Comparisons do not chain: in a = b = c the second = is left unparsed, and the caller
			// then rejects it.
			if (t.equals("=") || t.equals("<>") || t.equals("!=") || t.equals("<") || t.equals("<=") || t.equals(">") || t.equals(">=")) {
				pos++;
				return new WhereCondition(e, t.equals("!=") ? "<>" : t, additive());
			}
			if (accept("IS")) {
				boolean not = accept("NOT");
				expect("NULL");
				return new WhereCondition(e, not ? "IS NOT NULL" : "IS NULL", null);
			}
			// This NOT follows the operand, as in a NOT LIKE 'x%' or a NOT IN (1, 2).
			boolean not = accept("NOT");
			Condition c;
			if (accept("LIKE"))
				c = new WhereCondition(e, "LIKE", additive());
			else if (accept("IN")) {
				expect("(");
				// IN expands to ORs of equalities: a IN (1, 2) becomes (a = 1) OR (a = 2); an
				// empty list fails in additive.
				c = new WhereCondition(e, "=", additive());
				while (accept(","))
					c = new WhereGroup(false, c, new WhereCondition(e, "=", additive()));
				expect(")");
			} else if (not)
				throw error("Expected LIKE or IN after NOT.");
			else
				return e;
			return not ? new NotExpression(c) : c;
		}

		private Expression additive() throws ProviderException {
			Expression e = term();
			// || is concatenation at the same level as + and -, applied left to right: a - b + c
			// is (a - b) + c.
			while (at("+") || at("-") || at("||")) {
				String op = tokens.get(pos++);
				e = new Expression.Binary(op.equals("+") ? BinaryOperator.PLUS : op.equals("-") ? BinaryOperator.MINUS : BinaryOperator.CONCAT, e, term());
			}
			return e;
		}

		private Expression term() throws ProviderException {
			Expression e = primary();
			while (at("*") || at("/") || at("%")) {
				String op = tokens.get(pos++);
				e = new Expression.Binary(op.equals("*") ? BinaryOperator.MULTIPLY : op.equals("/") ? BinaryOperator.DIVIDE : BinaryOperator.MODULUS, e, primary());
			}
			return e;
		}

		private Expression primary() throws ProviderException {
			String t = peek();
			if (t.isEmpty())
				throw error("Unexpected end.");
			char c = t.charAt(0);
			if (c == '\'') {
				pos++;
				return new Expression.Literal(new ParameterValue(ValueType.STRING, t.substring(1, t.length() - 1).replace("''", "'")), null);
			}
			// A - just before a digit token becomes a negative literal only where a primary is
			// expected, as in a = -5; in a - 5, additive takes the - first.
			if (Character.isDigit(c) || (c == '-' && pos + 1 < tokens.size() && Character.isDigit(tokens.get(pos + 1).charAt(0)))) {
				if (c == '-')
					pos++;
				String num = (c == '-' ? "-" : "") + tokens.get(pos++);
				try {
					return new Expression.Literal(new ParameterValue(ValueType.NUMBER, new java.math.BigDecimal(num)), null);
				} catch (NumberFormatException e) {
					throw error("Bad number " + num + ".");
				}
			}
			if (c == '?' || c == '@') {
				pos++;
				// ? markers are numbered by all markers seen so far, @name included: in a = @x AND
				// b = ? the ? is named 2. @x is stored as x.
				Expression.Literal p = new Expression.Literal(ParameterValue.empty(), c == '?' ? String.valueOf(st.parameters.size() + 1) : t.substring(1));
				st.parameters.add(p);
				return p;
			}
			if (accept("(")) {
				Expression e = expression();
				expect(")");
				return e;
			}
			if (accept("NULL"))
				return new Expression.Literal(ParameterValue.empty(), null);
			if (at("TRUE") || at("FALSE"))
				return new Expression.Literal(new ParameterValue(ValueType.BOOLEAN, tokens.get(pos++).toUpperCase()), null);
			String name = name();
			if (accept("(")) {
				// COUNT(*) is handled here; any other call goes to FunctionRegistry with its
				// argument list, which may be empty.
				if (name.equalsIgnoreCase("COUNT") && accept("*")) {
					expect(")");
					return new SelectStatement.Count();
				}
				List<Expression> args = new ArrayList<Expression>();
				if (!accept(")")) {
					do
						args.add(expression());
					while (accept(","));
					expect(")");
				}
				return FunctionRegistry.call(name, args);
			}
			// In a qualified name t.c only c is kept, so the table part is dropped.
			if (accept("."))
				name = name();
			// CURRENT_TIMESTAMP is the one function taken without parentheses.
			if (name.equalsIgnoreCase("CURRENT_TIMESTAMP"))
				return FunctionRegistry.call(name, new ArrayList<Expression>());
			return new Expression.Column(name);
		}
	}
}
