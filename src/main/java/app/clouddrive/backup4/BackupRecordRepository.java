/*
 * Wraps one database DAO with query, count, update and delete helpers for backup records, plus a
 * cache of the current account's backup settings. Each helper builds a WHERE clause with ?
 * placeholders in a StringBuilder and fills a parallel argument list in the same order. It picks
 * the table with getTableName or resolveTableName and passes both to the DAO. Most per-type
 * helpers time the DAO call with SystemClock.uptimeMillis and report the elapsed milliseconds to
 * BackupActionLogger under the backup type. Settings are read through getBackupInfo, which loads
 * once per account token under a class-level lock. They are written through updateBackupInfo and
 * saveBackupInfoAsync, which move the DAO write off the main thread.
 */
package app.clouddrive.backup4;

import android.content.ContentValues;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import app.backup2.BackupDaoImpl;
import app.backup2.BackupListener;
import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;
import app.backup2.BackupTaskTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import clouddrive.backup.BackupActionLogger;
import clouddrive.backup.BackupUtils;

/**
 * One process-wide instance, obtained through getInstance; the constructor is private, so
 * SingletonHolder is the only place that creates it.
 */
public class BackupRecordRepository {
    /**
     * Declared as BackupListener but always assigned a BackupDaoImpl in the constructor, which is
     * why every method below can cast it to BackupDaoImpl without a check.
     */
    private final BackupListener recordDao;
    /**
     * Cached settings for the account that last loaded or merged them. Volatile, so the unlocked
     * read in getBackupInfo sees a fully published reference written inside the synchronized
     * blocks.
     */
    private volatile BackupSettings2 backupInfo;

    /**
     * The holder class, and with it the repository and its DAO, is initialized on the first call.
     * JVM class initialization makes that happen once, even with concurrent callers.
     */
    public static BackupRecordRepository getInstance() {
        return SingletonHolder.get();
    }

    private BackupRecordRepository() {
        // Runs once, when SingletonHolder initializes, so all callers share this single DAO.
        recordDao = new BackupDaoImpl(AppContextHolder.getContext());
    }

    /**
     * Chooses the table for queries that may span several backup types. Exactly one type maps
     * through getTableName; null, empty or multi-type lists all fall back to table_records. For
     * example ["FILE_DIR"] gives table_filedir_records, while ["FILE_DIR", X] gives table_records.
     */
    private String resolveTableName(List<String> backupTypes) {
        if (backupTypes != null && backupTypes.size() == 1) {
            return getTableName(backupTypes.get(0));
        }
        return "table_records";
    }

    /**
     * Returns the settings for the current account, or null when no account token is available. A
     * cached object is reused only when its user id is non-empty and equals the token. Otherwise
     * the DAO is asked, and a fresh BackupSettings2 for the token is created when it has nothing
     * stored.
     */
    public BackupSettings2 getBackupInfo() {
        String userId = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(userId)) return null;

        BackupSettings2 localInfo = this.backupInfo;
        // Fast path without the lock. Because the field is volatile, a switch of account is
        // noticed by the equals check here and sends the call on to a reload.
        if (localInfo != null && !TextUtils.isEmpty(localInfo.getUserId()) && userId.equals(localInfo.getUserId())) {
            return localInfo;
        }
        // Double-checked: a thread that waited here finds the object the first thread loaded and
        // returns it instead of querying again. The lock is the class object, shared with
        // updateBackupInfo.
        synchronized (BackupRecordRepository.class) {
            localInfo = this.backupInfo;
            if (localInfo != null && !TextUtils.isEmpty(localInfo.getUserId()) && userId.equals(localInfo.getUserId())) {
                return localInfo;
            }
            // Only the first call or a changed account reaches this database read; every later
            // call for the same account returns from one of the checks above.
            localInfo = ((BackupDaoImpl) recordDao).getSetting(userId);
            if (localInfo == null) {
                // A missing row is not an error: the caller gets a default settings object
                // carrying the token as user id, and it is cached like a loaded one.
                localInfo = new BackupSettings2(userId);
            }
            ULog.i("CLOUD_DRIVE_BACKUP_Model", "query from db: " + localInfo);
            this.backupInfo = localInfo;
        }
        return this.backupInfo;
    }

    /**
     * Returns records of one backup and type whose status is not 1 and whose directory lies
     * outside every excluded directory, ordered by backup_dir. A null or empty excludeDirs list
     * adds no directory condition.
     */
    public List<BackupRecord> getExcludeDirRecords(String backupId, String backupType, List<String> excludeDirs) {
        // uptimeMillis is monotonic, so the logged duration is not distorted if the wall clock is
        // adjusted during the query.
        long startTs = SystemClock.uptimeMillis();

        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_status <> ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        // Status values are bound as strings because the DAO receives a String[] of arguments.
        params.add(String.valueOf(1));

        if (excludeDirs != null && !excludeDirs.isEmpty()) {
            // FILE_DIR rows are matched by path prefix, so each excluded directory also excludes
            // everything below it; other types compare the directory exactly.
            if ("FILE_DIR".equals(backupType)) {
                strBuilder.append(" AND (");
                // Conditions are joined with AND, so a row survives only if it matches none of the
                // prefixes. For dirs [d1, d2] this yields " AND (backup_dir NOT LIKE ? AND
                // backup_dir NOT LIKE ?)" with arguments appendSlash(d1)+"%" and
                // appendSlash(d2)+"%".
                for (int i = 0; i < excludeDirs.size(); i++) {
                    if (i > 0) {
                        strBuilder.append(" AND ");
                    }
                    strBuilder.append("backup_dir NOT LIKE ?");
                    params.add(BackupUtils.appendSlash(excludeDirs.get(i)) + "%");
                }
                strBuilder.append(")");
            } else {
                // One placeholder per directory: three entries give " AND backup_dir NOT IN
                // (?,?,?)". The comma is skipped after the last entry so the list stays well
                // formed.
                strBuilder.append(" AND backup_dir NOT IN (");
                final int size = excludeDirs.size();
                for (int i = 0; i < size; i++) {
                    strBuilder.append("?");
                    if (i < size-1) {
                        strBuilder.append(",");
                    }
                    params.add(excludeDirs.get(i));
                }
                strBuilder.append(")");
            }
        }

        // Arguments were appended in the same order as the ? marks. Adding a condition out of that
        // order would bind values to the wrong columns.
        List<BackupRecord> records = ((BackupDaoImpl) recordDao).queryList(
                getTableName(backupType),
                strBuilder.toString(),
                params.toArray(new String[0]),
                null, null,
                "backup_dir",
                null);

        BackupActionLogger.INSTANCE.logAction(backupType, "getExcludeDirRecords", SystemClock.uptimeMillis() - startTs);
        return records;
    }

    /**
     * Collects upload_record_id values of rows for this backup and type whose status is neither 1
     * nor -1 and whose backup_range_time lies outside the given window. A bound of zero or less
     * leaves that side open.
     */
    public Collection<String> getExcludeRangeUploadRecordIds(String backupId, String backupType, long startTime, long endTime) {
        long startTs = SystemClock.uptimeMillis();

        List<String> columns = new ArrayList<>();
        columns.add("upload_record_id");
        StringBuilder whereClause = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_status <> ? AND backup_status <> ?");
        List<String> args = new ArrayList<>();
        args.add(backupId);
        args.add(backupType);
        args.add(String.valueOf(1));
        args.add(String.valueOf(-1));
        // Builds the outside-the-window test. With startTime 100 and endTime 200 the clause gains
        // " AND  ( backup_range_time < ? OR backup_range_time > ? ) " with args "100", "200". With
        // only startTime 100 it gains " AND backup_range_time < ?". With both zero, no time
        // condition is added and every row passing the status test is returned.
        if (startTime > 0 || endTime > 0) {
            whereClause.append(" AND ");
            // Parentheses are needed only when both sides are present. Without them the OR would
            // bind weaker than the preceding AND conditions and match rows of other backups and
            // types.
            if (startTime > 0 && endTime > 0) {
                whereClause.append(" ( ");
            }
            if (startTime > 0) {
                whereClause.append("backup_range_time < ?");
                args.add(String.valueOf(startTime));
            }
            if (startTime > 0 && endTime > 0) {
                whereClause.append(" OR ");
            }
            if (endTime > 0) {
                whereClause.append("backup_range_time > ?");
                args.add(String.valueOf(endTime));
            }
            if (startTime > 0 && endTime > 0) {
                whereClause.append(" ) ");
            }
        }


        // Only the upload_record_id column is requested, and the ids are read back from the
        // returned map's keys.
        Map<String, BackupRecord> paths = ((BackupDaoImpl) recordDao).queryMap(
                getTableName(backupType),
                columns,
                whereClause.toString(),
                args.toArray(new String[0]),
                null, null,
                "backup_range_time DESC",
                null);
        BackupActionLogger.INSTANCE.logAction(backupType, "getExcludeRangeUploadRecordIds", SystemClock.uptimeMillis() - startTs);

        // The key set is a view of the map, so an id shared by several rows appears once.
        return paths.keySet();
    }

    /**
     * Returns records of one backup, type and exact root directory whose status is not 1 and whose
     * backup_sub_dir is not in excludeSubDirs. The list must be non-null, because size() is called
     * on it directly. A NULL backup_sub_dir makes NOT IN unknown in SQL, so such rows are not
     * returned.
     */
    public List<BackupRecord> getExcludeSubDirRecords(String backupId, String backupType, String rootDir, List<String> excludeSubDirs) {
        long startTs = SystemClock.uptimeMillis();

        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_dir = ? ")
                .append("AND backup_status <> ? AND backup_sub_dir NOT IN (");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        params.add(rootDir);
        params.add(String.valueOf(1));

        final int size = excludeSubDirs.size();
        // Same placeholder pattern as getExcludeDirRecords: two entries give "NOT IN (?,?)", with
        // each sub directory appended to params in step.
        for (int i = 0; i < size; i++) {
            whereBuilder.append("?");
            if (i < size-1) {
                whereBuilder.append(",");
            }
            params.add(excludeSubDirs.get(i));
        }
        whereBuilder.append(")");

        List<BackupRecord> records = ((BackupDaoImpl) recordDao).queryList(
                getTableName(backupType),
                whereBuilder.toString(),
                params.toArray(new String[0]),
                null, null, null, null);

        BackupActionLogger.INSTANCE.logAction(backupType, "getExcludeSubDirRecords", SystemClock.uptimeMillis() - startTs);
        return records;
    }

    /**
     * Counts rows of a backup with status 2, optionally narrowed to any of the given types and to
     * rows finished after finishTime. backup_finish_time is written from System.currentTimeMillis
     * in the mark methods below, so finishTime is compared against wall-clock milliseconds.
     */
    public long countFinishedRecords(String backupId, List<String> backupTypes, long finishTime) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(2));

        // Types are ORed inside parentheses so the OR does not escape the backup_id condition; [A,
        // B] yields " AND (backup_type = ? OR backup_type = ?)".
        if (backupTypes != null && !backupTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < backupTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_type = ?");
                params.add(backupTypes.get(i));
            }
            strBuilder.append(")");
        }

        // A finishTime of zero or less leaves out the time filter, so every such row is counted
        // regardless of when it finished.
        if (finishTime > 0) {
            strBuilder.append(" AND backup_finish_time > ?");
            params.add(String.valueOf(finishTime));
        }

        // The table follows resolveTableName, so a single-type list can reach
        // table_filedir_records, while any other list counts table_records only.
        return ((BackupDaoImpl) recordDao).countRecords(
                resolveTableName(backupTypes),
                strBuilder.toString(),
                params.toArray(new String[0]));
    }

    /**
     * The value comes straight from the DAO's getLastBackupTime for this backup and type; no WHERE
     * clause is built in this class.
     */
    public long countRecords(String backupId, String backupType) {
        return ((BackupDaoImpl) recordDao).getLastBackupTime(backupId, backupType);
    }

    /**
     * FILE_DIR records live in their own table. Every other type, including null, goes to
     * table_records, because TextUtils.equals handles null without throwing.
     */
    public String getTableName(String backupType) {
        return TextUtils.equals(backupType, "FILE_DIR") ?
                "table_filedir_records" :
                "table_records";
    }

    /**
     * Looks up a record in table_records only, by backup, fid and status 1, and returns the first
     * row or null. An empty or null fid returns null before any query.
     */
    public BackupRecord getRecordByFid(String backupId, String fid) {
        if (TextUtils.isEmpty(fid)) return null;
        final String table = "table_records";
        // The cast requires queryList to return a LinkedList for this call; any other List
        // implementation would throw ClassCastException here.
        LinkedList<BackupRecord> list = (LinkedList<BackupRecord>) ((BackupDaoImpl) recordDao).queryList(
                table,
                "backup_id = ? AND backup_status = ? AND backup_fid = ?",
                new String[]{backupId, String.valueOf(1), fid},
                null, null,
                null,
                null);

        // No ORDER BY is given, so when several rows share the fid, which one comes first is up to
        // the DAO.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Returns null, not an empty list, for an empty backupId, so callers must handle both. Only
     * table_records is read, so FILE_DIR rows are not included.
     */
    public List<BackupRecord> getRecordsByStatus(String backupId, int status) {
        if (TextUtils.isEmpty(backupId)) return null;
        return ((BackupDaoImpl) recordDao).queryList(
                "table_records",
                "backup_id = ? AND backup_status = ?",
                new String[]{backupId, String.valueOf(status)},
                null, null,
                null,
                null);
    }

    /**
     * Pages through table_records for one backup and status, newest backup_last_modified first.
     * Results can be narrowed to any of backupTypes and any of fileTypes, with the two groups
     * ANDed.
     */
    public List<BackupRecord> getRecordsByTypeAndFileType(String backupId, List<String> backupTypes, int status, List<String> fileTypes, int offset, int limit) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(status));

        if (backupTypes != null && !backupTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < backupTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_type = ?");
                params.add(backupTypes.get(i));
            }
            strBuilder.append(")");
        }

        if (fileTypes != null && !fileTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < fileTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_file_type = ?");
                params.add(fileTypes.get(i));
            }
            strBuilder.append(")");
        }

        // The limit string uses the offset,count form: offset 40 and limit 20 give "40,20", which
        // skips 40 rows and returns the next 20. A limit of zero or less sends null, which returns
        // every row and ignores offset.
        String limitStr = null;
        if (limit > 0) {
            limitStr = offset + "," + limit;
        }

        return ((BackupDaoImpl) recordDao).queryList(
                "table_records",
                strBuilder.toString(),
                params.toArray(new String[0]),
                null, null,
                "backup_last_modified DESC",
                limitStr);
    }

    /**
     * Maps records of one backup, type and root directory, requesting backup_file_path and
     * optionally restricting to any of subDirs. No status filter is applied, and backupDir is
     * compared exactly even for FILE_DIR.
     */
    public Map<String, BackupRecord> getRecordFilePathsBySubDir(String backupId, String backupType, String backupDir, List<String> subDirs) {
        long startTs = SystemClock.uptimeMillis();

        List<String> columns = new ArrayList<>();
        columns.add("backup_file_path");
        ArrayList<String> params = new ArrayList<>();
        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_dir = ?");
        params.add(backupId);
        params.add(backupType);
        params.add(backupDir);
        // A null or empty subDirs list returns every sub directory of the root, including rows
        // whose backup_sub_dir is NULL.
        if (subDirs != null && !subDirs.isEmpty()) {
            whereBuilder.append(" AND (");
            for (int i = 0; i < subDirs.size(); i++) {
                if (i > 0) {
                    whereBuilder.append(" OR ");
                }
                whereBuilder.append("backup_sub_dir = ?");
                params.add(subDirs.get(i));
            }
            whereBuilder.append(")");
        }
        Map<String, BackupRecord> nonFailed = ((BackupDaoImpl) recordDao).queryMap(
                getTableName(backupType),
                columns,
                whereBuilder.toString(),
                params.toArray(new String[0]),
                null, null, null, null);

        // Logged under the label getRecords, so timings from this method are grouped under that
        // name rather than the method's own.
        BackupActionLogger.INSTANCE.logAction(backupType, "getRecords", SystemClock.uptimeMillis() - startTs);
        return nonFailed;
    }

    /**
     * Pages through records of one backup, type and status, newest first, optionally limited to
     * directories. FILE_DIR matches each directory and its descendants by prefix, other types
     * match exactly, and a row qualifies if it matches any listed directory.
     */
    public List<BackupRecord> getPagedRecordsByDir(String backupId, String backupType, int status, List<String> dirs, int offset, int limit) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        params.add(String.valueOf(status));

        if (dirs != null && !dirs.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < dirs.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                // The column name is written once and the operator is chosen per type, so params
                // gets exactly one value per loop pass.
                strBuilder.append("backup_dir");
                if ("FILE_DIR".equals(backupType)) {
                    strBuilder.append(" LIKE ?");
                    params.add(BackupUtils.appendSlash(dirs.get(i)) + "%");
                } else {
                    strBuilder.append(" = ?");
                    params.add(dirs.get(i));
                }
            }
            strBuilder.append(")");
        }

        String limitStr = null;
        if (limit > 0) {
            limitStr = offset + "," + limit;
        }

        return ((BackupDaoImpl) recordDao).queryList(
                getTableName(backupType),
                strBuilder.toString(),
                params.toArray(new String[0]),
                null, null,
                "backup_last_modified DESC",
                limitStr);
    }

    /**
     * Reads every stored settings row, not just the current account's, and leaves the cached
     * backupInfo untouched.
     */
    public List<BackupSettings2> getAllBackupInfos() {
        return ((BackupDaoImpl) recordDao).getSettingList();
    }

    /**
     * Reads the stored timer for this backup and type, and logs how long the DAO call took.
     */
    public BackupTaskTimer getTaskTimer(String backupId, String backupType) {
        long startTs = SystemClock.uptimeMillis();
        BackupTaskTimer timer = ((BackupDaoImpl) recordDao).queryTaskTimer(backupId, backupType);
        BackupActionLogger.INSTANCE.logAction(backupType, "getTaskTimer", SystemClock.uptimeMillis() - startTs);
        return timer;
    }

    /**
     * Groups one backup's rows by (backup_status, cloud_status) and returns one map per group,
     * with the row count under the alias count. Type filtering and table choice follow the same
     * rules as countFinishedRecords.
     */
    public List<Map<String, Object>> getStatusCounts(String backupId, List<String> backupTypes) {
        String[] columns = {"backup_status", "cloud_status", "count(*) as count"};
        StringBuilder strBuilder = new StringBuilder("backup_id = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);

        if (backupTypes != null && !backupTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < backupTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_type = ?");
                params.add(backupTypes.get(i));
            }
            strBuilder.append(")");
        }

        // The group-by string makes count(*) per status pair rather than one total over every
        // matching row.
        return ((BackupDaoImpl) recordDao).queryRecords(
                resolveTableName(backupTypes),
                columns,
                strBuilder.toString(),
                params.toArray(new String[0]),
                "backup_status,cloud_status",
                null, null);
    }

    /**
     * Every record of the backup type, keyed by backup_file_path (what the backup cleaner matches
     * against the live upload tasks).
     */
    public Map<String, BackupRecord> getRecordsMap(String backupId, String backupType) {
        long startTs = SystemClock.uptimeMillis();

        List<String> columns = new ArrayList<>();
        columns.add("backup_file_path");

        // No status condition is added, so rows in every status are included.
        Map<String, BackupRecord> records = ((BackupDaoImpl) recordDao).queryMap(
                getTableName(backupType),
                columns,
                "backup_id = ? AND backup_type = ?",
                new String[]{backupId, backupType},
                null, null, null, null);

        BackupActionLogger.INSTANCE.logAction(backupType, "getRecordsMap", SystemClock.uptimeMillis() - startTs);
        return records;
    }

    /**
     * Maps rows for one backup and type whose status is neither 1 nor 3, requesting
     * backup_file_path. deleteUnFinishedRecords removes exactly this set, so the two must keep the
     * same status list.
     */
    public Map<String, BackupRecord> getUnFinishedRecords(String backupId, String backupType) {
        long startTs = SystemClock.uptimeMillis();

        List<String> columns = new ArrayList<>();
        columns.add("backup_file_path");

        Map<String, BackupRecord> nonFailed = ((BackupDaoImpl) recordDao).queryMap(
                getTableName(backupType),
                columns,
                "backup_id = ? AND backup_type = ? AND backup_status <> ? AND backup_status <> ?",
                new String[]{backupId, backupType, String.valueOf(1), String.valueOf(3)},
                null, null, null, null);

        BackupActionLogger.INSTANCE.logAction(backupType, "getUnFinishedRecords", SystemClock.uptimeMillis() - startTs);
        return nonFailed;
    }

    /**
     * Pages through rows that sit directly in the given root directories, meaning backup_sub_dir
     * is empty or NULL, newest first. Directories are matched exactly, even for FILE_DIR.
     */
    public List<BackupRecord> getSubDirRecordsPage(String backupId, String backupType, List<String> dirs, int offset, int limit) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_type = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);

        if (dirs != null && !dirs.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < dirs.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_dir = ?");
                params.add(dirs.get(i));
            }
            strBuilder.append(")");
        }

        // Rows with an empty backup_sub_dir and rows with NULL both qualify. SQL equality never
        // matches NULL, hence the separate IS NULL test. The argument is appended after the
        // directory arguments to keep placeholder order.
        strBuilder.append(" AND (backup_sub_dir = ? OR backup_sub_dir IS NULL)");
        params.add("");

        String limitStr = null;
        if (limit > 0) {
            limitStr = offset + "," + limit;
        }

        return ((BackupDaoImpl) recordDao).queryList(
                getTableName(backupType),
                strBuilder.toString(),
                params.toArray(new String[0]),
                null, null,
                "backup_last_modified DESC",
                limitStr);
    }

    /**
     * Collects upload_record_id values for every row of one backup, type and root directory, in
     * any status. For FILE_DIR the directory is passed through BackupUtils.appendSlash before an
     * exact comparison, so it must match the form stored for that type.
     */
    public Collection<String> getUploadRecordIdsByDir(String backupId, String backupType, String rootDir) {
        long startTs = SystemClock.uptimeMillis();

        List<String> columns = new ArrayList<>();
        columns.add("upload_record_id");
        List<String> args = new ArrayList<>();
        args.add(backupId);
        args.add(backupType);
        if ("FILE_DIR".equals(backupType)) {
            args.add(BackupUtils.appendSlash(rootDir));
        } else {
            args.add(rootDir);
        }

        Map<String, BackupRecord> allPaths = ((BackupDaoImpl) recordDao).queryMap(
                getTableName(backupType),
                columns,
                "backup_id = ? AND backup_type = ? AND backup_dir = ?",
                args.toArray(new String[0]),
                null, null, null, null);
        BackupActionLogger.INSTANCE.logAction(backupType, "getUploadRecordIds", SystemClock.uptimeMillis() - startTs);

        return allPaths.keySet();
    }

    /**
     * Same as getUploadRecordIdsByDir but for one sub directory. rootDir is compared as given for
     * every type, and a NULL backup_sub_dir never matches because SQL equality with NULL is
     * unknown.
     */
    public Collection<String> getUploadRecordIdsBySubDir(String backupId, String backupType, String rootDir, String subDir) {
        long startTs = SystemClock.uptimeMillis();

        List<String> columns = new ArrayList<>();
        columns.add("upload_record_id");
        Map<String, BackupRecord> allPaths = ((BackupDaoImpl) recordDao).queryMap(
                getTableName(backupType),
                columns,
                "backup_id = ? AND backup_type = ? AND backup_dir = ? AND backup_sub_dir = ?",
                new String[]{backupId, backupType, rootDir, subDir},
                null, null, null, null);
        BackupActionLogger.INSTANCE.logAction(backupType, "getUploadRecordIds_1", SystemClock.uptimeMillis() - startTs);

        return allPaths.keySet();
    }

    /**
     * Returns the distinct backup_file_path keys of all table_records rows for a backup, across
     * every type and status in that table. Rows in table_filedir_records are not included.
     */
    public Collection<String> getFilePaths(String backupId) {
        List<String> columns = new ArrayList<>();
        columns.add("backup_file_path");
        Map<String, BackupRecord> allPaths = ((BackupDaoImpl) recordDao).queryMap(
                "table_records",
                columns,
                "backup_id = ?",
                new String[]{backupId},
                null, null, null, null);
        return allPaths.keySet();
    }

    /**
     * On the main thread the write is handed to ThreadManager.execute and this method returns at
     * once. On any other thread it writes synchronously on the caller's thread. A null settings
     * object or an empty backup id skips the write in both branches.
     */
    public void saveBackupInfoAsync(BackupSettings2 backupInfo) {
        if (ThreadManager.isMainThread()) {
            // The lambda captures the object reference, so fields changed between now and when the
            // task runs are written with their later values.
            ThreadManager.execute(() -> {
                if (backupInfo == null || TextUtils.isEmpty(backupInfo.getBackupId())) return;
                ((BackupDaoImpl) recordDao).updateSetting(backupInfo);
            });
        } else {
            if (backupInfo == null || TextUtils.isEmpty(backupInfo.getBackupId())) return;
            ((BackupDaoImpl) recordDao).updateSetting(backupInfo);
        }
    }

    /**
     * Same threading split as saveBackupInfoAsync, but with no null check. taskTimer must be
     * non-null, because its getBackupType is called after the write.
     */
    public void saveTaskTimerAsync(BackupTaskTimer taskTimer) {
        // Taken before dispatch, so on the main thread the logged duration includes the time the
        // task waited in the ThreadManager queue.
        final long startTs = SystemClock.uptimeMillis();
        if (ThreadManager.isMainThread()) {
            ThreadManager.execute(() -> {
                ((BackupDaoImpl) recordDao).updateTaskTimer(taskTimer);
                BackupActionLogger.INSTANCE.logAction(taskTimer.getBackupType(), "saveTaskTimerAsync", SystemClock.uptimeMillis() - startTs);
            });
        } else {
            ((BackupDaoImpl) recordDao).updateTaskTimer(taskTimer);
            BackupActionLogger.INSTANCE.logAction(taskTimer.getBackupType(), "saveTaskTimerAsync", SystemClock.uptimeMillis() - startTs);
        }
    }

    /**
     * Merges toSave into the cached settings object and persists the result. Returns false without
     * saving when no account token is available, and true once the save has been issued.
     */
    @MainThread
    public boolean updateBackupInfo(BackupSettings2 toSave) {
        String userId = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(userId)) return false;
        // Uses the class lock shared with getBackupInfo, so this merge and a concurrent load there
        // cannot interleave.
        synchronized (BackupRecordRepository.class) {
            // With nothing cached, a new object for the token starts the merge; the DAO is not
            // read on this path.
            if (backupInfo == null) {
                backupInfo = new BackupSettings2(userId);
            }
            // The cached object is rebound to the current token, so the next getBackupInfo call
            // for this account returns it from the fast path.
            backupInfo.setUserId(userId);
            backupInfo.setBackupId(toSave.getBackupId());
            // toSave contributes only its backup id and its settings; its own user id is not read.
            backupInfo.addSettings(toSave.getSettings());
        }
        // Passes the shared cached object, not toSave; on the main thread the actual write happens
        // later on a worker.
        saveBackupInfoAsync(backupInfo);
        return true;
    }

    /**
     * Updates one record, matched by backup, type and backup_record_id, to status 2. It also
     * stores the wall-clock finish time, userAction as backup_finish_action and errorCode as
     * backup_code.
     */
    public void markRecordFailed(String backupId, String backupType, String recordId, int errorCode, int userAction) {
        final long startTs = SystemClock.uptimeMillis();

        final List<String> args = new ArrayList<>();
        args.add(backupId);
        args.add(backupType);
        args.add(recordId);

        ContentValues updateVal = new ContentValues();
        updateVal.put("backup_status", 2);
        // Wall-clock time is stored here, unlike the uptime used for timing, because uptime
        // restarts on reboot and the value is later compared with caller-supplied times in
        // countFinishedRecords.
        updateVal.put("backup_finish_time", System.currentTimeMillis());
        updateVal.put("backup_finish_action", userAction);
        updateVal.put("backup_code", errorCode);

        ((BackupDaoImpl) recordDao).updateValues(getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_record_id = ?",
                args.toArray(new String[0]),
                updateVal);

        BackupActionLogger.INSTANCE.logAction(backupType, "updateFailState", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Writes into table_filedir_records regardless of each record's type; replaceRecords and
     * updateRecords are the table_records counterparts.
     */
    public void replaceFileDirRecords(Collection<BackupRecord> records) {
        ((BackupDaoImpl) recordDao).insertOrUpdate(
                "table_filedir_records",
                records);
    }

    /**
     * Like markRecordFailed, but the caller supplies the status and the task id and fid are stored
     * as well; backup_code is not in the values and stays as it was. A row left with status 1 here
     * is what getRecordByFid can later find by fid.
     */
    public void markRecordFinished(String backupId, String backupType, String recordId, int status, String taskId, String fid, int userAction) {
        final long startTs = SystemClock.uptimeMillis();

        final List<String> args = new ArrayList<>();
        args.add(backupId);
        args.add(backupType);
        args.add(recordId);

        ContentValues updateVal = new ContentValues();
        updateVal.put("backup_status", status);
        updateVal.put("backup_task_id", taskId);
        updateVal.put("backup_fid", fid);
        updateVal.put("backup_finish_time", System.currentTimeMillis());
        updateVal.put("backup_finish_action", userAction);

        ((BackupDaoImpl) recordDao).updateValues(
                getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_record_id = ?",
                args.toArray(new String[0]),
                updateVal);

        BackupActionLogger.INSTANCE.logAction(backupType, "updateFinishState", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Moves every table_records row of the backup that has both backup_status 1 and cloud_status 1
     * to status -1, user action 2 and cloud_status 0. Returns the DAO's boolean result;
     * table_filedir_records is not touched.
     */
    public boolean markUploadCancelled(String backupId) {
        final List<String> args = new ArrayList<>();
        args.add(backupId);
        // The two "1" values bind to backup_status and cloud_status, in that order.
        args.add(String.valueOf(1));
        args.add(String.valueOf(1));
        ContentValues updateVal = new ContentValues();
        updateVal.put("backup_status", -1);
        updateVal.put("backup_user_action", 2);
        updateVal.put("cloud_status", 0);

        return ((BackupDaoImpl) recordDao).updateValues(
                "table_records",
                "backup_id = ? AND backup_status = ? AND cloud_status = ?",
                args.toArray(new String[0]),
                updateVal);
    }

    /**
     * backupType is used only as the logging label; the records always go to table_records.
     */
    public void updateRecords(String backupType, Collection<BackupRecord> modifiedRecords) {
        final long startTs = SystemClock.uptimeMillis();
        ((BackupDaoImpl) recordDao).insertOrUpdate(
                "table_records",
                modifiedRecords);
        BackupActionLogger.INSTANCE.logAction(backupType, "updateRecords", SystemClock.uptimeMillis() - startTs);
    }
    /**
     * Applies the same three values as markUploadCancelled to the listed record ids in
     * table_records, through the DAO's batched update. The strict flag is passed through
     * unchanged.
     */
    public boolean resetRecordsByIds(List<String> recordIds, boolean strict) {
        ContentValues cv = new ContentValues();
        cv.put("backup_status", -1);
        cv.put("backup_user_action", 2);
        cv.put("cloud_status", 0);
        return ((BackupDaoImpl) recordDao).updateInBatches(
                "table_records",
                "backup_record_id",
                recordIds,
                cv,
                strict);
    }

    /**
     * Untimed twin of updateRecords: the same insertOrUpdate into table_records, with nothing
     * logged.
     */
    public void replaceRecords(Collection<BackupRecord> toUpdate) {
        ((BackupDaoImpl) recordDao).insertOrUpdate(
                "table_records",
                toUpdate);
    }

    /**
     * Moves table_records rows of the backup from oldStatus to newStatus, optionally only for any
     * of fileTypes. A negative userAction leaves backup_user_action untouched, so -1 changes only
     * the status.
     */
    public boolean updateStatusByFileType(String backupId, int oldStatus, int newStatus, List<String> fileTypes,int userAction) {
        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(oldStatus));

        if (fileTypes != null && !fileTypes.isEmpty()) {
            whereBuilder.append(" AND (");
            for (int i = 0; i < fileTypes.size(); i++) {
                if (i > 0) {
                    whereBuilder.append(" OR ");
                }
                whereBuilder.append("backup_file_type = ?");
                params.add(fileTypes.get(i));
            }
            whereBuilder.append(")");
        }

        ContentValues cv = new ContentValues();
        cv.put("backup_status", newStatus);
        if (userAction >= 0) {
            cv.put("backup_user_action", userAction);
        }
        // With a null or empty fileTypes list, every row of the backup in oldStatus changes,
        // across all types stored in table_records.
        return ((BackupDaoImpl) recordDao).updateValues(
                "table_records",
                whereBuilder.toString(),
                params.toArray(new String[0]),
                cv
        );
    }

    /**
     * Sets only the status of a single record; the DAO's updateStatus receives the clause and
     * arguments as built here.
     */
    public void updateRecordState(String backupId, String backupType, String recordId, int newState) {
        final long startTs = SystemClock.uptimeMillis();

        ((BackupDaoImpl) recordDao).updateStatus(
                getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_record_id = ?",
                new String[]{backupId, backupType, recordId},
                newState
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "updateState", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Moves rows of one backup and type from oldStatus to newState in that type's table,
     * optionally limited to directories. Directories use the same prefix-versus-exact rule as
     * getPagedRecordsByDir, and a negative userAction leaves backup_user_action unchanged.
     */
    public boolean updateStatusByDir(String backupId, String backupType, int oldStatus, int newState, List<String> dirs,int userAction) {
        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        params.add(String.valueOf(oldStatus));

        if (dirs != null && !dirs.isEmpty()) {
            whereBuilder.append(" AND (");
            for (int i = 0; i < dirs.size(); i++) {
                if (i > 0) {
                    whereBuilder.append(" OR ");
                }
                whereBuilder.append("backup_dir");
                if ("FILE_DIR".equals(backupType)) {
                    whereBuilder.append(" LIKE ?");
                    params.add(BackupUtils.appendSlash(dirs.get(i)) + "%");
                } else {
                    whereBuilder.append(" = ?");
                    params.add(dirs.get(i));
                }
            }
            whereBuilder.append(")");
        }

        ContentValues cv = new ContentValues();
        cv.put("backup_status", newState);
        if (userAction >= 0) {
            cv.put("backup_user_action", userAction);
        }
        return ((BackupDaoImpl) recordDao).updateValues(
                getTableName(backupType),
                whereBuilder.toString(),
                params.toArray(new String[0]),
                cv
        );
    }

    /**
     * Batched status update by record id in the table for backupType. A negative userAction keeps
     * backup_user_action as it is, and strict is passed through to the DAO.
     */
    public boolean updateRecordsStatus(String backupType, List<String> recordIds, boolean strict, int newStatus, int userAction) {
        ContentValues cv = new ContentValues();
        cv.put("backup_status", newStatus);
        if (userAction >= 0) {
            cv.put("backup_user_action", userAction);
        }
        return ((BackupDaoImpl) recordDao).updateInBatches(
                getTableName(backupType),
                "backup_record_id",
                recordIds,
                cv,
                strict);
    }

    /**
     * Clears cloud_status to 0 for rows with status 1 and cloud_status 1 whose backup_range_time
     * is outside the window. It uses the same open-bound rules as getExcludeRangeUploadRecordIds;
     * with both bounds zero or less it clears every such row of the backup and type.
     */
    public boolean resetCloudStatusInRange(String backupId, String backupType, long startTime, long endTime) {
        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_status = ? AND cloud_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        params.add(String.valueOf(1));
        params.add(String.valueOf(1));
        if (startTime > 0 || endTime > 0) {
            whereBuilder.append(" AND ");
            if (startTime > 0 && endTime > 0) {
                whereBuilder.append(" ( ");
            }
            if (startTime > 0) {
                whereBuilder.append("backup_range_time < ?");
                params.add(String.valueOf(startTime));
            }
            if (startTime > 0 && endTime > 0) {
                whereBuilder.append(" OR ");
            }
            if (endTime > 0) {
                whereBuilder.append("backup_range_time > ?");
                params.add(String.valueOf(endTime));
            }
            if (startTime > 0 && endTime > 0) {
                whereBuilder.append(" ) ");
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("cloud_status", 0);
        return ((BackupDaoImpl) recordDao).updateValues(
                getTableName(backupType),
                whereBuilder.toString(),
                params.toArray(new String[0]),
                cv
        );
    }

    /**
     * Clears cloud_status to 0 for rows of one backup and type that have status 1 and cloud_status
     * 1, narrowed by root and sub directory only when these are non-empty. An empty rootDir widens
     * the update to every directory of the type, and rootDir is compared exactly even for
     * FILE_DIR.
     */
    public boolean resetCloudStatusByDir(String backupId, String backupType, String rootDir, String subDir) {
        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_status = ? ")
                .append("AND cloud_status = ? AND backup_type = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(1));
        params.add(String.valueOf(1));
        params.add(backupType);
        if (!TextUtils.isEmpty(rootDir)) {
            whereBuilder.append(" AND backup_dir = ?");
            params.add(rootDir);
        }
        if (!TextUtils.isEmpty(subDir)) {
            whereBuilder.append(" AND backup_sub_dir = ?");
            params.add(subDir);
        }

        ContentValues cv = new ContentValues();
        cv.put("cloud_status", 0);
        return ((BackupDaoImpl) recordDao).updateValues(
                getTableName(backupType),
                whereBuilder.toString(),
                params.toArray(new String[0]),
                cv
        );
    }

    /**
     * Deletes rows whose status is neither 1 nor -1 and whose backup_range_time is outside the
     * window. The filter is the same as getExcludeRangeUploadRecordIds, so calling that first
     * returns the upload ids of the rows this call removes.
     */
    public void deleteExcludeRangeRecords(String backupId, String backupType, long startTime, long endTime) {
        long startTs = SystemClock.uptimeMillis();

        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_status <> ? AND backup_status <> ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        params.add(String.valueOf(1));
        params.add(String.valueOf(-1));
        // Both bounds zero or less drop the time filter entirely, so every row of the backup and
        // type that passes the status test is deleted.
        if (startTime > 0 || endTime > 0) {
            whereBuilder.append(" AND ");
            if (startTime > 0 && endTime > 0) {
                whereBuilder.append(" ( ");
            }
            if (startTime > 0) {
                whereBuilder.append("backup_range_time < ?");
                params.add(String.valueOf(startTime));
            }
            if (startTime > 0 && endTime > 0) {
                whereBuilder.append(" OR ");
            }
            if (endTime > 0) {
                whereBuilder.append("backup_range_time > ?");
                params.add(String.valueOf(endTime));
            }
            if (startTime > 0 && endTime > 0) {
                whereBuilder.append(" ) ");
            }
        }

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                whereBuilder.toString(),
                params.toArray(new String[0])
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteExcludeRangeRecords", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Deletes rows directly in the listed root directories, those with an empty or NULL
     * backup_sub_dir, in any status. With dirs null or empty the directory filter is dropped, and
     * every root-level row of the backup and type is deleted.
     */
    public void deleteRecordsInDirs(String backupId, String backupType, List<String> dirs) {
        ArrayList<String> params = new ArrayList<>();
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_type = ?");
        params.add(backupId);
        params.add(backupType);

        if (dirs != null && !dirs.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < dirs.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_dir = ?");
                params.add(dirs.get(i));
            }
            strBuilder.append(")");
        }

        strBuilder.append(" AND (backup_sub_dir = ? OR backup_sub_dir IS NULL)");
        params.add("");

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                strBuilder.toString(),
                params.toArray(new String[0])
        );
    }

    /**
     * Removes a single record by backup_record_id within its backup and type, whatever its status.
     */
    public void deleteRecord(String backupId, String backupType, String recordId) {
        long startTs = SystemClock.uptimeMillis();

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_record_id = ?",
                new String[]{backupId, backupType, recordId}
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteRecord", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Removes rows of the backup and type with this exact file path, in every status.
     */
    public void deleteRecordByFilePath(String backupId, String backupType, String filePath) {
        long startTs = SystemClock.uptimeMillis();

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_file_path = ?",
                new String[]{backupId, backupType, filePath}
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteRecordByFilePath", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Delegates to the DAO's deleteFiles with the table chosen for backupType; which record fields
     * it matches on is decided there.
     */
    public void deleteRecordsByFilePath(String backupId, String backupType, List<BackupRecord> records) {
        long startTs = SystemClock.uptimeMillis();

        ((BackupDaoImpl) recordDao).deleteFiles(
                getTableName(backupType),
                backupId,
                backupType,
                records
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteRecordsByFilePath_1", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Deletes rows of the backup and type whose status is any of statuses. The early return on a
     * null or empty array is required: with no statuses the clause would end in "AND ()", which is
     * not valid SQL.
     */
    public void deleteRecordsWithStatus(String backupId, String backupType, String[] statuses) {
        if (statuses == null || statuses.length == 0) return;
        long startTs = SystemClock.uptimeMillis();

        ArrayList<String> params = new ArrayList<>();
        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND (");
        params.add(backupId);
        params.add(backupType);
        // For statuses {"1", "3"} this builds "backup_id = ? AND backup_type = ? AND
        // (backup_status = ? OR backup_status = ?)".
        for (int i = 0; i < statuses.length; i++) {
            if (i > 0) {
                whereBuilder.append(" OR ");
            }
            whereBuilder.append("backup_status = ?");
            params.add(statuses[i]);
        }
        whereBuilder.append(")");

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                whereBuilder.toString(),
                params.toArray(new String[0])
        );
        BackupActionLogger.INSTANCE.logAction(backupType, "deleteRecordsWithStatus", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Deletes every row of the backup and type except those with status 1.
     */
    public void deleteUnBackupRecords(String backupId, String backupType) {
        long startTs = SystemClock.uptimeMillis();

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_status <> ?",
                new String[]{backupId, backupType, String.valueOf(1)}
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteUnBackupRecords", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Like deleteUnBackupRecords, but for one directory. For FILE_DIR the directory goes through
     * appendSlash and is then compared exactly, not as a prefix.
     */
    public void deleteUnBackupRecordsByDir(String backupId, String backupType, String dir) {
        long startTs = SystemClock.uptimeMillis();

        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        params.add(String.valueOf(1));
        if ("FILE_DIR".equals(backupType)) {
            params.add(BackupUtils.appendSlash(dir));
        } else {
            params.add(dir);
        }

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_status <> ? AND backup_dir = ?",
                params.toArray(new String[0])
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteUnBackupRecords_1", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Deletes rows in one root directory chosen by nextParentDir, which has three cases. A
     * non-empty value deletes that sub directory's rows except those with status 1. Null deletes
     * rows whose backup_sub_dir is NULL, in any status, and an empty string deletes rows whose
     * backup_sub_dir is empty, in any status.
     */
    public void deleteUnBackupRecordsInSubDir(String backupId, String backupType, String backupDir, String nextParentDir) {
        long startTs = SystemClock.uptimeMillis();

        ArrayList<String> params = new ArrayList<>();
        StringBuilder whereBuilder = new StringBuilder("backup_id = ? AND backup_type = ? AND backup_dir = ?");
        params.add(backupId);
        params.add(backupType);
        params.add(backupDir);
        // TextUtils.isEmpty is true for both null and empty, so the following else-if is what
        // tells those two cases apart.
        if (!TextUtils.isEmpty(nextParentDir)) {
            whereBuilder.append(" AND backup_status <> ? AND backup_sub_dir = ?");
            params.add(String.valueOf(1));
            params.add(nextParentDir);
        } else if (nextParentDir == null) {
            // 删除备份根目录下的记录
            whereBuilder.append(" AND backup_sub_dir IS NULL ");
        } else {
            // Reached only for an empty, non-null string; the status filter is not applied here
            // either.
            whereBuilder.append(" AND backup_sub_dir = ?");
            params.add("");
        }

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                whereBuilder.toString(),
                params.toArray(new String[0])
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteUnBackupRecords_2", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Always targets table_filedir_records, whatever backupType is. It deletes rows other than
     * status 1 whose backup_dir starts with appendSlash(dirPrefix), which covers the directory and
     * everything below it.
     */
    public void deleteFileDirRecordsByPrefix(String backupId, String backupType, String dirPrefix) {
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        params.add(String.valueOf(1));
        params.add(BackupUtils.appendSlash(dirPrefix) + "%");

        ((BackupDaoImpl) recordDao).deleteRecords(
                "table_filedir_records",
                "backup_id = ? AND backup_type = ? AND backup_status <> ? AND backup_dir LIKE ?",
                params.toArray(new String[0])
        );
    }

    /**
     * Deletes rows whose status is neither 1 nor 3, the same set getUnFinishedRecords returns.
     */
    public void deleteUnFinishedRecords(String backupId, String backupType) {
        long startTs = SystemClock.uptimeMillis();

        ((BackupDaoImpl) recordDao).deleteRecords(
                getTableName(backupType),
                "backup_id = ? AND backup_type = ? AND backup_status <> ? AND backup_status <> ?",
                new String[]{backupId, backupType, String.valueOf(1), String.valueOf(3)}
        );

        BackupActionLogger.INSTANCE.logAction(backupType, "deleteUnFinishedRecords", SystemClock.uptimeMillis() - startTs);
    }

    /**
     * Counts rows of a backup with backup_status 1 and cloud_status 1, optionally for any of
     * backupTypes, in the table chosen by resolveTableName.
     */
    public long countUploadedRecords(String backupId, List<String> backupTypes) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_status = ? AND cloud_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(1));
        params.add(String.valueOf(1));

        if (backupTypes != null && !backupTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < backupTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_type = ?");
                params.add(backupTypes.get(i));
            }
            strBuilder.append(")");
        }

        return ((BackupDaoImpl) recordDao).countRecords(
                resolveTableName(backupTypes),
                strBuilder.toString(),
                params.toArray(new String[0])
        );
    }

    /**
     * A page of the rows countUploadedRecords counts, newest backup_last_modified first. offset
     * and limit follow the same offset,count rule as the other paged queries.
     */
    public List<BackupRecord> getUploadedRecordsPage(String backupId, List<String> backupTypes, int offset, int limit) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_status = ? AND cloud_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(1));
        params.add(String.valueOf(1));

        if (backupTypes != null && !backupTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < backupTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_type = ?");
                params.add(backupTypes.get(i));
            }
            strBuilder.append(")");
        }

        String limitStr = null;
        if (limit > 0) {
            limitStr = offset + "," + limit;
        }

        return ((BackupDaoImpl) recordDao).queryList(
                resolveTableName(backupTypes),
                strBuilder.toString(),
                params.toArray(new String[0]),
                null, null,
                "backup_last_modified DESC",
                limitStr);
    }

    /**
     * Counts rows of one backup, type and status, optionally limited by directory and by any of
     * fileTypes; directories match by prefix for FILE_DIR and exactly otherwise. The two groups
     * are ANDed, so a row must match one directory and one file type.
     */
    public long countRecordsByDirAndType(String backupId, String backupType, int status, List<String> fileTypes, List<String> dirs) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_status = ? AND backup_type = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(status));
        params.add(backupType);

        if (dirs != null && !dirs.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < dirs.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_dir");
                if ("FILE_DIR".equals(backupType)) {
                    strBuilder.append(" LIKE ?");
                    params.add(BackupUtils.appendSlash(dirs.get(i)) + "%");
                } else {
                    strBuilder.append(" = ?");
                    params.add(dirs.get(i));
                }
            }
            strBuilder.append(")");
        }

        if (fileTypes != null && !fileTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < fileTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_file_type = ?");
                params.add(fileTypes.get(i));
            }
            strBuilder.append(")");
        }

        return ((BackupDaoImpl) recordDao).countRecords(
                getTableName(backupType),
                strBuilder.toString(),
                params.toArray(new String[0])
        );
    }

    /**
     * Counts in table_records whatever backupTypes holds, unlike countFinishedRecords and
     * countUploadedRecords, which switch tables through resolveTableName.
     */
    public long countRecordsByStatusAndType(String backupId, List<String> backupTypes, int status, List<String> fileTypes) {
        StringBuilder strBuilder = new StringBuilder("backup_id = ? AND backup_status = ?");
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(String.valueOf(status));

        if (backupTypes != null && !backupTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < backupTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_type = ?");
                params.add(backupTypes.get(i));
            }
            strBuilder.append(")");
        }

        if (fileTypes != null && !fileTypes.isEmpty()) {
            strBuilder.append(" AND (");
            for (int i = 0; i < fileTypes.size(); i++) {
                if (i > 0) {
                    strBuilder.append(" OR ");
                }
                strBuilder.append("backup_file_type = ?");
                params.add(fileTypes.get(i));
            }
            strBuilder.append(")");
        }

        return ((BackupDaoImpl) recordDao).countRecords(
                "table_records",
                strBuilder.toString(),
                params.toArray(new String[0]));
    }

    public List<Map<String, Object>> getStatusCountsWithSize(String backupId, String backupType) {
        // Returns one row per (backup_status, cloud_status) pair for a single backup and type. The
        // summed file size is aliased size here but sum_size in getCountsGroupByStatusAndAction,
        // so callers must read the matching key.
        String[] columns = {"backup_status", "cloud_status", "count(*) as count", "SUM(backup_file_size) as size"};
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);
        return ((BackupDaoImpl) recordDao).queryRecords(
                getTableName(backupType),
                columns,
                "backup_id = ? AND backup_type = ?",
                params.toArray(new String[0]),
                "backup_status,cloud_status",
                null, null);
    }

    /**
     * Groups one backup and type by (backup_status, backup_finish_action) and returns, per group,
     * the count and the sum of backup_file_size as sum_size. An empty or null taskId drops the
     * task filter, so every task's rows are grouped together.
     */
    public List<Map<String, Object>> getCountsGroupByStatusAndAction(String backupId, String backupType, String taskId) {
        final long startTs = SystemClock.uptimeMillis();
        String[] columns = {"backup_status", "backup_finish_action", "count(*) as count", "sum(backup_file_size) as sum_size"};
        ArrayList<String> params = new ArrayList<>();
        params.add(backupId);
        params.add(backupType);

        String whereClause = "backup_id = ? AND backup_type = ?";
        if (!TextUtils.isEmpty(taskId)) {
            whereClause += " AND backup_task_id = ?";
            params.add(taskId);
        }

        List<Map<String, Object>> result = ((BackupDaoImpl) recordDao).queryRecords(
                getTableName(backupType),
                columns,
                whereClause,
                params.toArray(new String[0]),
                "backup_status,backup_finish_action",
                null, null);

        BackupActionLogger.INSTANCE.logAction(backupType, "getCountsGroupByStatusAndAction", SystemClock.uptimeMillis() - startTs);
        return result;
    }

    /**
     * Initialization-on-demand holder: INSTANCE is built when this class is first used, which
     * happens inside getInstance.
     */
    static class SingletonHolder {
        private static final BackupRecordRepository INSTANCE = new BackupRecordRepository();

        static BackupRecordRepository get() {
            return INSTANCE;
        }
    }
}
