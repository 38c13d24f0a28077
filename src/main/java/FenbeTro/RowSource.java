/*
 * Contract for objects that provide their data as a list of DataRow values.
 */
package FenbeTro;

import java.util.List;

public interface RowSource {

    List<DataRow> getRows();
}
