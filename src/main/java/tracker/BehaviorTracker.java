package tracker;

import android.content.ContentValues;

import com.tmall.android.dai.internal.database.DaiDatabase;

import java.util.HashMap;
import java.util.Map;

import app.behavior2.RawEventRecord;
import app.datacollect.DataCollector;

/**
 * Writes the behaviour-tracking rows (nodes and edges) into the on-device store: inserts go
 * through DataCollector (result map with "insertedId"), updates change the stored row directly.
 * The store keeps one copy of each row, so the row is found by its seqId alone; no "bx_seq_id" of
 * a second copy is ever returned.
 */
public class BehaviorTracker {
    private static volatile BehaviorTracker instance;

    private BehaviorTracker() {
    }

    public static BehaviorTracker getInstance() {
        if (instance == null) {
            synchronized (BehaviorTracker.class) {
                if (instance == null) {
                    instance = new BehaviorTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Stores one record of type/target (e.g. "userBehavior"/"node") collected at collectTime.
     */
    public Map<String, Object> insert(String type, String target, String collectTime, Map<String, Object> data) {
        return DataCollector.getInstance().commit(type, target, collectTime, data);
    }

    /**
     * Updates the rows of table matching where; returns how many, or -1 with no database. bxWhere
     * names the row in the second copy, which this store does not keep.
     */
    public int update(String table, ContentValues values, String where, String bxWhere, String[] whereArgs, int conflictAlgorithm) {
        DaiDatabase database = RawEventRecord.openDatabase();
        if (database == null) {
            return -1;
        }
        return database.update(table, values, where, whereArgs, conflictAlgorithm);
    }
}
