/*
 * Declares the storage calls the backup code makes on the backup database: batch and conditional
 * updates, deletes, counts and queries of records by table name, plus reads and writes of per-user
 * settings and per-backup task timers. Most methods take a table name and a where clause with
 * arguments, shaped like Android's SQLiteDatabase query and update calls.
 */
package app.backup2;

import android.content.ContentValues;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Storage of backup records (the backup database's record access calls).
 */
public interface BackupListener {

    boolean updateInBatches(String table, String sql, List<String> inArray, ContentValues values, boolean equal);

    boolean deleteFiles(String table, String backupId, String backupType, List<BackupRecord> list);

    boolean deleteRecords(String table, String whereClause, String[] whereArgs);

    long countRecords(String table, String selection, String[] selectionArgs);

    long getLastBackupTime(String backupId, String backupType);

    boolean insertOrUpdate(String table, Collection<BackupRecord> collection);

    List<BackupRecord> queryList(String table, String where, String[] args, String groupBy, String having, String order, String limit);

    /**
     * Unlike queryList, this returns rows as column-to-value maps, takes a list of columns to
     * select and has no having argument.
     */
    List<Map<String, Object>> queryRecords(String table, String[] columns, String where, String[] args, String groupBy, String sortOrder, String limit);

    Map<String, BackupRecord> queryMap(String table, List<String> caseSensitive, String where, String[] args, String groupBy, String having, String order, String limit);

    boolean updateStatus(String table, String whereClause, String[] whereArgs, int status);

    boolean updateValues(String table, String whereClause, String[] whereArgs, ContentValues values);

    BackupSettings2 getSetting(String userId);

    List<BackupSettings2> getSettingList();

    BackupTaskTimer queryTaskTimer(String backupId, String backupType);

    boolean updateSetting(BackupSettings2 settings);

    boolean updateTaskTimer(BackupTaskTimer timer);
}
