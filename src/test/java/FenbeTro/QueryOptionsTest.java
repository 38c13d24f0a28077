/*
 * Checks how QueryOptions turns a parsed and bound SQL statement into OData query parts: filter,
 * order and select. It also checks that a condition left to be applied to the rows makes the
 * options incomplete.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class QueryOptionsTest {
	/**
	 * A column comes from a Record that holds its name and EDM type, e.g. Edm.Guid, together with
	 * its ordinal.
	 */
	private static ColumnMetadata column(String name, String edmType, int ordinal) {
		Record row = new Record();
		row.setValue("ColumnName", name);
		row.setValue("other:internaldatatype", edmType);
		return new ColumnMetadata(row, ordinal);
	}

	@Test
	void whereBecomesFilterExceptWhatTheServiceCannotDo() throws Exception {
		QueryOptions o = new QueryOptions();
		o.setSelectedColumns(new ColumnMetadata[] { column("ID", "Edm.Guid", 0), column("City", "Edm.String", 1), column("Balance", "Edm.Double", 2) });
		// The constant comparison 100 < Balance is flipped to Balance gt 100, = becomes eq, and
		// NOT over OR is kept in parentheses.
		SqlStatement s = SqlStatement.parse("SELECT City FROM Accounts WHERE NOT (City = 'Gent' OR 100 < Balance) AND ID = ? AND City LIKE 'G%' ORDER BY City DESC");
		s.bind(java.util.List.of(new Parameter("1", "0f0c6b3e-1b2a-4a49-9a61-000000000001")));
		o.setStatement(s);
		// The bound ID is written as a guid literal because its column is Edm.Guid, and the LIKE
		// term is missing from the filter.
		assertEquals("not ((City eq 'Gent' or Balance gt 100)) and ID eq guid'0f0c6b3e-1b2a-4a49-9a61-000000000001'", o.getFilter());
		assertEquals("City desc", o.getOrderBy());
		// Select lists the selected City first, then the other columns the WHERE uses, in the
		// order they appear there.
		assertEquals("City,Balance,ID", o.getSelect());
		// LIKE stays on the rows, so LIMIT and OFFSET cannot be sent either
		assertFalse(o.isComplete());
	}
}
