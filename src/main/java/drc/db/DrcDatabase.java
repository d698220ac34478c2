/*
 * Thin wrapper over a writable SQLite database opened through DrcDbHelper. Each operation first
 * checks isOpen, so when opening failed or the database was closed, calls do nothing and return
 * null or 0 instead of throwing.
 */
package drc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DrcDatabase {

  private SQLiteDatabase database;

  /**
   * Any failure while opening is swallowed and leaves database null, which isOpen then reports as
   * closed.
   */
  DrcDatabase(Context context) {
    try {
      DrcDbHelper dbHelper = new DrcDbHelper(context);
      database = dbHelper.getWritableDatabase();
    } catch (Throwable ignored) {
    }
  }

  void beginTransaction() {
    if (!isOpen()) return;
    database.beginTransaction();
  }

  void close() {
    if (!isOpen()) return;
    database.close();
  }

  /**
   * Returns null when closed, so callers must check before binding.
   */
  SQLiteStatement compileStatement(String sqliteStatement) {
    if (!isOpen()) return null;
    return database.compileStatement(sqliteStatement);
  }

  int delete(String table, String whereClause, String[] whereArgs) {
    if (!isOpen()) return 0;
    return database.delete(table, whereClause, whereArgs);
  }

  /**
   * Marks the transaction successful before ending it, so work begun with beginTransaction is
   * always kept rather than rolled back.
   */
  void commitTransaction() {
    if (!isOpen()) return;
    database.setTransactionSuccessful();
    database.endTransaction();
  }

  boolean isOpen() {
    return database != null && database.isOpen();
  }

  Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
    if (!isOpen()) return null;
    return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

}
