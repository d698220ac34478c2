package drc.db;

import android.os.SystemClock;

import com.uc.anticheat.drc.store.DRCRecord;

import java.util.List;

import app.logging2.Logger2;

/**
 * drc record stats ({@link com.uc.anticheat.drc.store.DRCRecord}).
 */
public class DrcRecordStats {

  /**
   * return affected drc record count.
   */
  public static synchronized int countRecords() {
    long startTime = SystemClock.elapsedRealtime();
    RecordStore<DRCRecord> store = DrcDbManager.Holder.instance.getStore();
    // Every stats call opens the store and closes it afterwards, so no connection outlives a
    // single operation.
    int size = ((DrcRecordStore) store).count(null, null);
    // Closing here shares the single manager instance; the stats methods hold the class lock, so
    // no concurrent stats caller is still using the store.
    DrcDbManager.Holder.instance.close();
    Logger2.log("countRecord (" + size + ") duration " + (SystemClock.elapsedRealtime() - startTime) + "ms.");
    return size;
  }

  /**
   * return deleted drc record count.
   * @param recordIds record id list
   */
  public static synchronized int deleteRecords(List<Long> recordIds) {
    long startTime = SystemClock.elapsedRealtime();
    RecordStore<DRCRecord> store = DrcDbManager.Holder.instance.getStore();
    // An empty id list yields "RECORD_ID IN ()", which fails in SQL; the error is logged and 0 is
    // returned.
    int deletedRecordCount = ((DrcRecordStore) store).deleteByIds(recordIds);
    DrcDbManager.Holder.instance.close();
    Logger2.log("deleteRecord (" + deletedRecordCount + ") duration " + (SystemClock.elapsedRealtime() - startTime) + "ms.");
    return deletedRecordCount;
  }

  /**
   * return inserted drc record list.
   * @param records record list
   */
  public static synchronized List<DRCRecord> insertRecords(List<DRCRecord> records) {
    long startTime = SystemClock.elapsedRealtime();
    RecordStore<DRCRecord> store = DrcDbManager.Holder.instance.getStore();
    // The returned list holds only the rows whose insert produced an id; rows that failed are left
    // out silently.
    List<DRCRecord> insertRecords = ((DrcRecordStore) store).insert(records);
    DrcDbManager.Holder.instance.close();
    Logger2.log("insertRecord (" + insertRecords.size() + ") duration " + (SystemClock.elapsedRealtime() - startTime) + "ms.");
    return insertRecords;
  }

  /**
   * return query drc record list.
   * @param selection selection
   * @param selectionArgs selection args
   * @param groupBy group by
   * @param orderBy sort by
   * @param limit limit count
   */
  public static synchronized List<DRCRecord> queryRecords(String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
    long startTime = SystemClock.elapsedRealtime();
    RecordStore<DRCRecord> store = DrcDbManager.Holder.instance.getStore();
    // Selection, groupBy, orderBy and limit are passed through to SQLite unchanged; null means no
    // clause.
    List<DRCRecord> recordList = ((DrcRecordStore) store).query(selection, selectionArgs, groupBy, orderBy, limit);
    DrcDbManager.Holder.instance.close();
    Logger2.log("query (" + recordList.size() + ") duration " + (SystemClock.elapsedRealtime() - startTime) + "ms.");
    return recordList;
  }
}
