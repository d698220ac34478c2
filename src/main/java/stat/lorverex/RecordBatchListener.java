/*
 * Callback that receives a batch of StatRecord rows as one list.
 */
package stat.lorverex;

import java.util.List;

public interface RecordBatchListener {
	void onRecordsReady(List<StatRecord> records);
}
