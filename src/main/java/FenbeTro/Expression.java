/*
 * Evaluation reads the current row from a per-thread slot: evaluate(row) installs it and restores
 * the previous one afterwards, so nested evaluations on different rows unwind correctly and a
 * Column evaluated outside any row fails. Literal yields its stored value, Binary combines its
 * operands' values as text or in BigDecimal, and accept walks a tree for SelectDetails.
 */
package FenbeTro;

import java.util.Map;

/**
 * A node of a parsed SQL expression. evaluate() gives its value; column nodes read the row that
 * evaluate(row) makes current, so a condition or select item is evaluated on each returned row.
 */
public abstract class Expression implements Cloneable {
	private static final ThreadLocal<Map<String, Object>> ROW = new ThreadLocal<Map<String, Object>>();

	public boolean isCondition() {
		return false;
	}

	public boolean hasValue() {
		return true;
	}

	public abstract ParameterValue evaluate() throws Exception;

	/** Evaluates this expression on a row (column name, any case, to value). */
	public ParameterValue evaluate(Map<String, Object> row) throws Exception {
		Map<String, Object> old = ROW.get();
		ROW.set(row);
		try {
			return evaluate();
		} finally {
			// Restored in finally even when evaluation throws, so a failed row does not stay
			// current for the next evaluation on this thread.
			ROW.set(old);
		}
	}

	public void accept(SelectDetails selectDetails) throws Exception {
		selectDetails.visit(this);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A column of the current row. */
	public static class Column extends Expression {
		public final String name;

		public Column(String name) {
			this.name = name;
		}

		@Override
		public ParameterValue evaluate() throws ProviderException {
			Map<String, Object> row = ROW.get();
			if (row == null)
				throw new ProviderException("SQL", "Column " + name + " has no value here.");
			// A linear scan with equalsIgnoreCase, so the case of the map's keys does not matter;
			// if two keys differ only in case, whichever the map iterates first wins.
			for (Map.Entry<String, Object> e : row.entrySet())
				if (e.getKey().equalsIgnoreCase(name))
					return ParameterValue.of(e.getValue());
			throw new ProviderException("SQL", "Unknown column: " + name);
		}

		@Override
		public String toString() {
			return "[" + name + "]";
		}
	}

	/** A literal, or a parameter marker (? or @name) once bound. */
	public static class Literal extends Expression {
		public ParameterValue value;
		public final String parameter;
		boolean bound;

		public Literal(ParameterValue value, String parameter) {
			this.value = value;
			this.parameter = parameter;
		}

		@Override
		public ParameterValue evaluate() throws ProviderException {
			// A plain literal has parameter null and always returns its value; a marker fails
			// until bound is set.
			if (parameter != null && !bound)
				throw new ProviderException("SQL", "No value was given for parameter " + parameter + ".");
			return value;
		}

		@Override
		public String toString() {
			if (parameter != null)
				return "@" + parameter;
			// Example: the string value O'Brien prints as 'O''Brien'; values of other types print
			// unquoted.
			return value.getType() == ValueType.STRING ? "'" + value.asString().replace("'", "''") + "'" : String.valueOf(value.asString());
		}
	}

	/** A binary arithmetic or concatenation node. */
	public static class Binary extends Expression {
		public final BinaryOperator op;
		public final Expression left, right;

		public Binary(BinaryOperator op, Expression left, Expression right) {
			this.op = op;
			this.left = left;
			this.right = right;
		}

		@Override
		public ParameterValue evaluate() throws Exception {
			ParameterValue a = left.evaluate(), b = right.evaluate();
			// A null on either side makes the whole result empty, so 1 + NULL has no value.
			if (a.getData() == null || b.getData() == null)
				return ParameterValue.empty();
			if (op == BinaryOperator.CONCAT)
				return new ParameterValue(ValueType.STRING, a.asString() + b.asString());
			// Operands go through their text form, so a non-numeric string here throws
			// NumberFormatException.
			java.math.BigDecimal x = new java.math.BigDecimal(a.asString()), y = new java.math.BigDecimal(b.asString());
			switch (op) {
			case PLUS: return new ParameterValue(ValueType.NUMBER, x.add(y));
			case MINUS: return new ParameterValue(ValueType.NUMBER, x.subtract(y));
			case MULTIPLY: return new ParameterValue(ValueType.NUMBER, x.multiply(y));
			// DECIMAL64 rounds to 16 digits, so 1 / 3 gives 0.3333333333333333 instead of failing
			// on a non-terminating quotient.
			case DIVIDE: return new ParameterValue(ValueType.NUMBER, x.divide(y, java.math.MathContext.DECIMAL64));
			default: return new ParameterValue(ValueType.NUMBER, x.remainder(y));
			}
		}

		@Override
		public void accept(SelectDetails selectDetails) throws Exception {
			// Binary does not visit itself, only its two operands.
			left.accept(selectDetails);
			right.accept(selectDetails);
		}
	}
}
