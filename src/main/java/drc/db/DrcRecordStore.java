/*
 * Reads and writes drc_record rows through DrcDatabase, converting between rows and DRCRecord
 * objects. Every method catches failures, logs them and returns 0 or the list built so far, so
 * callers never see an exception. Insert runs as one transaction that is committed in all cases,
 * while count, query and delete run outside transactions.
 */
package drc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.uc.anticheat.drc.store.DRCRecord;

import java.util.ArrayList;
import java.util.List;

import com.google.common.base.Joiner;
import app.logging2.Logger2;

public class DrcRecordStore implements RecordStore<DRCRecord> {

  /**
   * Lists every table column, so count and query fetch whole rows.
   */
  private static final String[] COLUMNS = {"RECORD_ID", "FILE_PATH", "FILE_NAME", "SIZE", "REPORT_TYPE", "CREATE_TIME", "REPORT_TIME", "DB_TIME", "I_ENC", "I_DEFLATE", "I_SUCCESS"};

  private final DrcDatabase database;

  DrcRecordStore(Context context) {
    this.database = new DrcDatabase(context);
  }

  public int count(String selection, String[] selectionArgs) {
    Cursor cursor = null;
    try {
      // When the database is closed this returns null, getCount then throws, and the catch turns
      // that into a count of 0.
      cursor = database.query("drc_record", COLUMNS, selection, selectionArgs, null, null, null, null);
      return cursor.getCount();
    } catch (Throwable t) {
      Logger2.log("size:" + t.getLocalizedMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0;
  }

  public int deleteByIds(List<Long> recordIds) {
    int deleteSuccessSize = 0;
    try {
      // The ids are joined into an inline list, for example [3, 7] gives RECORD_ID IN (3,7); a
      // null list or a null id makes Joiner throw, which is logged and yields 0.
      String selection = "RECORD_ID IN (" + Joiner.on(",").join(recordIds) + ")";
      deleteSuccessSize = database.delete("drc_record", selection, null);
      new StringBuilder("DRC database delete record ids:").append(recordIds).append(" delete success size:").append(deleteSuccessSize);
    } catch (Throwable t) {
      Logger2.log("delete:" + t.getLocalizedMessage());
    }
    return deleteSuccessSize;
  }

  public List<DRCRecord> insert(List<DRCRecord> records) {
    List<DRCRecord> insertedList = new ArrayList<>();
    SQLiteStatement statement = null;
    try {
      // RECORD_ID is left out so SQLite assigns it; because FILE_PATH is unique, OR REPLACE
      // removes an existing row with the same path and inserts a new one with a new id.
      statement = database.compileStatement("INSERT OR REPLACE INTO drc_record(FILE_PATH,FILE_NAME,SIZE,REPORT_TYPE,CREATE_TIME,REPORT_TIME,DB_TIME,I_ENC,I_DEFLATE,I_SUCCESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
      database.beginTransaction();
      if (statement != null) {
        for (DRCRecord cache : records) {
          // bindString throws on a null value, and this is outside the inner try, so it ends the
          // loop; rows inserted before it are still committed in finally.
          statement.bindString(1, cache.getFilePath());
          statement.bindString(2, cache.getFileName());
          statement.bindLong(3, cache.getFileSize());
          statement.bindString(4, cache.getReportTypeValue());
          statement.bindLong(5, cache.getCreateTime());
          statement.bindLong(6, cache.getReportTime());
          statement.bindLong(7, cache.getDBTime());
          statement.bindLong(8, cache.getIsEncrypt());
          statement.bindLong(9, cache.getIsDeflate());
          statement.bindLong(10, cache.getIsSuccess());
          try {
            // executeInsert returns the new row id or -1; only records that got an id are
            // reported, and a per-row exception is skipped so the rest of the batch continues. The
            // returned list holds the caller's objects, whose record id is not set.
            long id = statement.executeInsert();
            if (id > -1) {
              new StringBuilder().append("DRC database insert upload record:").append(cache.getReportTypeValue()).append(" id:").append(id).append(" filePath:").append(cache.getFilePath()).append(" fileSize:").append(cache.getFileSize());
              insertedList.add(cache);
            }
          } catch (Exception ignored) {
          }
        }
      }
    } catch (Throwable t) {
      Logger2.log("insertOrUpdate:" + t.getLocalizedMessage());
    } finally {
      if (statement != null) {
        statement.close();
      }
      // Runs even after an exception, committing whatever rows the loop inserted.
      database.commitTransaction();
    }
    return insertedList;
  }

  public List<DRCRecord> query(String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
    List<DRCRecord> caches = new ArrayList<>();
    Cursor cursor = null;
    try {
      // A closed database yields a null cursor and therefore an empty list; a failure during the
      // loop returns the rows read before it.
      cursor = database.query("drc_record", COLUMNS, selection, selectionArgs, groupBy, null, orderBy, limit);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          DRCRecord record = new DRCRecord();
          record.setRecordId(cursor.getInt(cursor.getColumnIndex("RECORD_ID")));
          record.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
          record.setFileName(cursor.getString(cursor.getColumnIndex("FILE_NAME")));
          record.setFileSize(cursor.getLong(cursor.getColumnIndex("SIZE")));
          record.setReportType(cursor.getString(cursor.getColumnIndex("REPORT_TYPE")));
          record.setCreateTime(cursor.getLong(cursor.getColumnIndex("CREATE_TIME")));
          record.setReportTime(cursor.getLong(cursor.getColumnIndex("REPORT_TIME")));
          record.setDBTime(cursor.getLong(cursor.getColumnIndex("DB_TIME")));
          record.setIsEncrypt(cursor.getInt(cursor.getColumnIndex("I_ENC")));
          record.setIsDeflate(cursor.getInt(cursor.getColumnIndex("I_DEFLATE")));
          record.setIsSuccess(cursor.getInt(cursor.getColumnIndex("I_SUCCESS")));
          caches.add(record);
        }
      }
    } catch (Throwable t) {
      Logger2.log("query:" + t.getLocalizedMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return caches;
  }

  /**
   * Closes the underlying database; later calls on this store return 0, null or empty results.
   */
  void close() {
    database.close();
  }
}
