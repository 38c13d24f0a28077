package FenbeTro;

import java.util.ArrayList;
import java.util.List;

/** The result of a change: the number of rows changed, and the rows the service gave back. */
public class CountResult extends CachedResultSet {
	private final int updateCount;

	public CountResult(List<EntityRecord> rows, int updateCount) {
		super(rows);
		this.updateCount = updateCount;
	}

	public CountResult(int updateCount) {
		this(new ArrayList<EntityRecord>(), updateCount);
	}

	@Override
	public int getUpdateCount() { return updateCount; }
}
