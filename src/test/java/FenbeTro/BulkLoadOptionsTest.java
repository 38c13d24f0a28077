/*
 * Checks how BulkLoadOptions merges connection properties with an option string and writes itself
 * back as text.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BulkLoadOptionsTest {
	@Test
	void readsPropertiesThenTheOptionString() throws Exception {
		Record props = new Record();
		props.setValue("TransactionSize", "500");
		props.setValue("BatchSize", "20");
		props.setValue("AutoCommit", "true");
		BulkLoadOptions options = BulkLoadOptions.parseOptions("CommandTimeout=60, AlterSchema", props);
		// The maximum batch size follows TransactionSize, 500, not BatchSize.
		assertEquals(500, options.getMaxBatchSize());
		// Here the flags AlterSchema and AutoCommit come first, then the default ReplicateInterval
		// pair, then the valued options, with CommandTimeout=60 taken from the string.
		assertEquals("AlterSchema,AutoCommit,ReplicateInterval=180,ReplicateIntervalUnit=days,TransactionSize=500,BatchSize=20,CommandTimeout=60",
				options.toString());
	}

	@Test
	void optionStringRoundTrips() throws Exception {
		BulkLoadOptions options = BulkLoadOptions.parseOptions("TransactionSize=800,BatchSize,ColumnNameMaxSize=30", null);
		assertEquals(800, options.getMaxBatchSize());
		// BatchSize given without a value reads as -1 and is dropped from the text, while
		// CommandTimeout defaults to 300.
		assertEquals(-1, options.getBatchSize());
		assertEquals(800, BulkLoadOptions.parseOptions(options.toString(), null).getMaxBatchSize());
		assertEquals("ColumnNameMaxSize=30,ReplicateInterval=180,ReplicateIntervalUnit=days,TransactionSize=800,CommandTimeout=300", options.toString());
	}
}
