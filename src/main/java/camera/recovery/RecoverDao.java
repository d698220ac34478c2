/*
 * Persists camera recovery state in a SQLite database with three tables reached through
 * CameraRecordDbHelper: sessions, image items per session, and file records keyed by biz type,
 * session, source and image id. Each public operation that reaches the database opens the shared
 * connection through openDatabase, does its reads or writes (most writes inside one transaction),
 * and calls releaseDatabase in a finally block, so the count in openCount decides when the
 * connection closes. Private query helpers take the already-open database and close their own
 * cursors. The read* helpers turn cursor rows into SessionItem, ImageItem and ImageRecord objects
 * by column name, and the toValues overloads do the reverse. Most failures are logged through
 * Logger2 and reported as null or false instead of thrown.
 */
package camera.recovery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.RecoveryManager;
import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;

import solronor.CameraRecordDbHelper;
import solronor.ImageRecord;
import solronor.RecoverDataHolder;

import app.io2.IoUtils2;
import app.context2.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves the database that CameraRecordDbHelper opens for dbName and shares a single
 * connection among all its methods.
 */
public class RecoverDao implements RecoverDataStore {

    static {
        ReleaseConfig.isDEBUG();
    }

    /**
     * Created lazily on the first openDatabase call and kept for the object's lifetime; it also
     * supplies the table names used in most queries.
     */
    private CameraRecordDbHelper dbHelper;
    /**
     * The shared connection; it is reset to null after close so the next open asks the helper for
     * a writable database again.
     */
    private SQLiteDatabase database;

    /**
     * Number of openDatabase calls not yet matched by releaseDatabase; each public method that
     * opens must release exactly once in a finally block, otherwise the connection either stays
     * open or closes under another caller.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    @NonNull
    private final String dbName;
    @NonNull
    private final Context context;

    /**
     * Only stores the arguments; nothing touches disk until the first database operation.
     */
    public RecoverDao(@NonNull String dbName, @NonNull Context context) {
        this.dbName = dbName;
        this.context = context;
    }

    // Reference-counted: the database is closed when the last user releases it.
    private synchronized void releaseDatabase() {
        // Decrements first; while other users still hold the connection (count stays above zero)
        // it is left open. Any failure during close is logged, not thrown, so callers' finally
        // blocks never raise from here.
        try {
            if (0 < openCount.decrementAndGet()) {
                return;
            }
            database.close();
            database = null;
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    /**
     * Both this and releaseDatabase are synchronized on the DAO, so the count and the cached
     * connection change together. Example: two overlapping calls raise the count to 2 and share
     * one connection; the first release drops it to 1 and returns, the second drops it to 0 and
     * closes it. getWritableDatabase can throw the declared disk and full-storage exceptions to
     * the caller.
     */
    @NonNull
    private synchronized SQLiteDatabase openDatabase() throws SQLiteDiskIOException, SQLiteFullException {
        if (dbHelper == null) {
            dbHelper = new CameraRecordDbHelper(context, dbName);
        }
        if (0 >= openCount.incrementAndGet()) {
            return database;
        }
        // Reuses the cached connection when another caller already opened it.
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Deletes every session returned by querySessions together with its image rows in one
     * transaction and returns the deleted sessions. Returns null when nothing matches, when the
     * query fails, or when a delete throws; in the failure case endTransaction without
     * setTransactionSuccessful rolls every delete back. openDatabase is called outside the try, so
     * its exceptions reach the caller.
     */
    @Override
    public List<SessionItem> deleteOutdatedSessions(@Nullable String exceptSession, @Nullable SessionItem exceptItem)
            throws SQLiteDiskIOException, SQLiteFullException {
        SQLiteDatabase database = openDatabase();
        database.beginTransaction();
        try {
            List<SessionItem> outdatedSessions = querySessions(database, exceptSession, exceptItem);
            // A null list means querySessions hit an exception, an empty one means nothing to
            // delete; both return null, and the finally block still ends the empty transaction and
            // releases the connection.
            if (outdatedSessions == null) {
                return null;
            }
            if (outdatedSessions.isEmpty()) {
                return null;
            }

            int sessionDeletedCount = 0;
            int imageDeletedCount = 0;
            for (SessionItem sessionItem : outdatedSessions) {
                // Image rows are matched by session_id alone, so images of any biz type under that
                // id are removed.
                imageDeletedCount += database.delete(dbHelper.getImageTableName(),
                        "session_id = ? ", new String[]{String.valueOf(sessionItem.sessionId)});
                //info 最后删除 session
                sessionDeletedCount += database.delete(dbHelper.getSessionTableName(),
                        "session_id = ?", new String[]{String.valueOf(sessionItem.sessionId)});
            }
            if (RecoveryManager.DEBUG) {
                String.format(Locale.CHINA, "[Dao] delete outdated runtime session  (count:%d) and images (count:%d)",
                        sessionDeletedCount, imageDeletedCount);
            }
            database.setTransactionSuccessful();
            return outdatedSessions;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            database.endTransaction();
            releaseDatabase();
        }
        return null;
    }

    /**
     * Upserts file-table rows and returns, in input order, a map from each input record to the row
     * stored before this call (null when it was new or skipped). Example: records A (already
     * stored) and B (new) yield {A -> stored A, B -> null} after one update and one insert. A
     * record missing its biz type, source id or session id is not written and maps to null. Any
     * exception rolls back the whole batch and returns null.
     */
    @Override
    public LinkedHashMap<ImageRecord, ImageRecord> saveImageRecords(List<ImageRecord> imageRecords) {
        if (imageRecords == null || imageRecords.isEmpty()) {
            return null;
        }
        try {
            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                LinkedHashMap<ImageRecord, ImageRecord> result = new LinkedHashMap<>();
                for (ImageRecord fileRecord : imageRecords) {
                    if (TextUtils.isEmpty(fileRecord.getBizType()) || TextUtils.isEmpty(fileRecord.getSourceId())
                            || TextUtils.isEmpty(fileRecord.getSessionId())) {
                        Logger2.check(TextUtils.isEmpty(fileRecord.getBizType()));
                        Logger2.check(TextUtils.isEmpty(fileRecord.getSourceId()));
                        Logger2.check(TextUtils.isEmpty(fileRecord.getSessionId()));
                        result.put(fileRecord, null);
                        continue;
                    }
                    // An empty image id makes queryImageRecord return null without querying, so
                    // such a record is always inserted as new.
                    ImageRecord cachedItem = queryImageRecord(database, fileRecord.getBizType(), fileRecord.getSessionId(),
                            fileRecord.getSourceId(), fileRecord.getImageId());
                    //info 保留旧的历史imageItem
                    result.put(fileRecord, cachedItem);
                    // toValues clears runtime_session on every write, whether insert or update.
                    ContentValues cv = toValues(fileRecord);
                    long rowId;
                    boolean insert;
                    if (cachedItem == null) {
                        rowId = database.insert(dbHelper.getFileTableName(), null, cv);
                        insert = true;
                    } else {
                        // Here rowId holds the number of updated rows, not a row id; the where
                        // clause uses the same four keys as the lookup and updates every row
                        // matching them.
                        rowId = database.update(dbHelper.getFileTableName(), cv,
                                "biz_type = ?  AND session_id = ?  AND source_id = ?  AND image_id = ? ",
                                new String[]{fileRecord.getBizType(), fileRecord.getSessionId(), fileRecord.getSourceId(), fileRecord.getImageId()});
                        insert = false;
                    }
                    if (RecoveryManager.DEBUG) {
                        String.format(Locale.CHINA,
                                "[Dao] %s row:%d new file source_id=%s images (image_id=%s) ",
                                insert ? "insert" : "update", rowId,
                                fileRecord.getSourceId(), fileRecord.getImageId());
                    }
                }
                database.setTransactionSuccessful();
                return result;
            } finally {
                // The inner finally ends the transaction before the outer finally releases the
                // connection, so the connection is never closed with a transaction still open.
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error("", e);
            return null;
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Writes only each item's split mode into image_index, matching rows by session_id equal to
     * the original path and source_id equal to the processed path with no biz type filter, so one
     * item updates that pair under every biz type. Items lacking either path are skipped. Returns
     * true once the transaction commits even if no row matched; false for null or empty input or
     * on any exception, which rolls back all updates.
     */
    @Override
    public boolean updateImageIndexes(List<ImageItem> imageItemList) {
        if (imageItemList == null || imageItemList.isEmpty()) {
            return false;
        }
        try {
            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                for (ImageItem item : imageItemList) {
                    if (item.getOriginalPath() == null || item.getProcessedPath() == null) {
                        Logger2.check(TextUtils.isEmpty(item.getThumbPath()));
                        Logger2.check(TextUtils.isEmpty(item.getProcessedPath()));
                        Logger2.check(TextUtils.isEmpty(item.getOriginalPath()));
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("image_index", item.getSplitMode());
                    database.update(dbHelper.getImageTableName(),
                            values,
                            "session_id= ?  AND source_id= ? ",
                            new String[]{item.getOriginalPath(), item.getProcessedPath()});
                }
                database.setTransactionSuccessful();
                return true;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error("", e);
            return false;
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Empties the file, image and session tables, named literally here rather than through
     * dbHelper. No transaction is opened, so each delete commits on its own; if a later delete
     * throws, the earlier tables stay empty and false is returned.
     */
    @Override
    public boolean clearAll() {
        try {
            SQLiteDatabase database = openDatabase();
            database.delete("file_table", null, null);
            database.delete("image_table", null, null);
            database.delete("session_table", null, null);
            return true;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    /**
     * Deletes file-table rows matching all four keys of each record. Null records or ones with any
     * empty key are skipped rather than treated as errors. Returns true only if at least one row
     * was deleted, so a batch whose records are all already gone still commits and returns false.
     */
    @Override
    public boolean deleteImageRecords(List<ImageRecord> fileRecordList) {
        if (fileRecordList == null || fileRecordList.isEmpty()) {
            return false;
        }
        try {
            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                int deleteCount = 0;
                for (ImageRecord item : fileRecordList) {
                    if (item == null || TextUtils.isEmpty(item.getBizType()) || TextUtils.isEmpty(item.getSessionId())
                            || TextUtils.isEmpty(item.getSourceId()) || TextUtils.isEmpty(item.getImageId())) {
                        continue;
                    }
                    deleteCount += database.delete(dbHelper.getFileTableName(),
                            "biz_type= ?  AND session_id =?  AND source_id =?  AND image_id =? ",
                            new String[]{item.getBizType(), item.getSessionId(), item.getSourceId(), item.getImageId()});
                }
                if (RecoveryManager.DEBUG) {
                    String.format(Locale.CHINA, "[Dao] delete file images (count:%d)", deleteCount);
                }
                database.setTransactionSuccessful();
                return deleteCount > 0;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    /**
     * Upserts image-table rows from ImageItem objects. toValues(ImageItem) stores the thumb path
     * in biz_type, the original path in session_id and the processed path in source_id, and the
     * existence check passes the same three values to queryFirstImage in that order. The update
     * matches only session_id and source_id, so it also rewrites rows with that pair under another
     * biz_type. Returns true when the batch commits; false for empty input or any exception, which
     * rolls back everything.
     */
    @Override
    public boolean saveImages(List<ImageItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        try {
            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                for (ImageItem item : items) {
                    // Both paths form the row key, so an item without either cannot be matched or
                    // written and is skipped.
                    if (item.getOriginalPath() == null || item.getProcessedPath() == null) {
                        Logger2.check(TextUtils.isEmpty(item.getThumbPath()));
                        Logger2.check(TextUtils.isEmpty(item.getProcessedPath()));
                        Logger2.check(TextUtils.isEmpty(item.getOriginalPath()));
                        continue;
                    }
                    ImageItem cachedItem = queryFirstImage(database, item.getThumbPath(),
                            item.getOriginalPath(), item.getProcessedPath());
                    ContentValues values = toValues(item);
                    if (cachedItem == null) {
                        database.insert(dbHelper.getImageTableName(), null, values);
                    } else {
                        database.update(dbHelper.getImageTableName(),
                                values,
                                "session_id= ?  AND source_id= ? ",
                                new String[]{item.getOriginalPath(), item.getProcessedPath()});
                    }
                }
                database.setTransactionSuccessful();
                return true;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    /**
     * Removes image-table rows for each source id within one biz type and session, skipping empty
     * source ids. All deletes share one transaction and roll back together on an exception; true
     * is returned only if at least one row went.
     */
    @Override
    public boolean deleteSourceImages(String bizType, String sessionId, List<String> sourceIds) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(bizType) || sourceIds == null || sourceIds.isEmpty()) {
            return false;
        }
        try {
            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                int deleteCount = 0;
                for (String sourceId : sourceIds) {
                    if (TextUtils.isEmpty(sourceId)) {
                        continue;
                    }
                    deleteCount += database.delete(dbHelper.getImageTableName(),
                            "biz_type= ?  AND session_id =? AND source_id =? ",
                            new String[]{bizType, sessionId, sourceId});
                }
                if (RecoveryManager.DEBUG) {
                    String.format(Locale.CHINA, "[Dao] delete  special session %s images (count:%d)", sessionId, deleteCount);
                }
                database.setTransactionSuccessful();
                return deleteCount > 0;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    /**
     * Deletes the session's image rows, then its session row, in one transaction, both filtered by
     * session id and biz type; only the session id is checked for emptiness. The result reflects
     * the session-table delete alone: if no session row existed it returns false, though any image
     * deletes still commit.
     */
    @Override
    public boolean deleteSession(String bizType, String session) {
        if (TextUtils.isEmpty(session)) {
            return false;
        }
        try {
            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                int deleteImages = database.delete(dbHelper.getImageTableName(), "session_id = ? AND biz_type = ? ", new String[]{session, bizType});
                int deleteSession = database.delete(dbHelper.getSessionTableName(), "session_id = ?AND biz_type = ? ", new String[]{session, bizType});
                if (RecoveryManager.DEBUG) {
                    String.format(Locale.CHINA, "[Dao] delete session %s (count:%d)and images (count:%d)", session, deleteSession, deleteImages);
                }
                database.setTransactionSuccessful();
                return deleteSession != 0;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    /**
     * Removes file-table rows for each listed session by biz type and session id, skipping null
     * sessions or ones with an empty id. Unlike the other delete methods it returns true whenever
     * the transaction commits, even when zero rows were deleted.
     */
    @Override
    public boolean deleteSessionFiles(List<SessionItem> sessions) {
        if (sessions == null || sessions.isEmpty()) {
            return false;
        }
        try {
            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                int deleteCount = 0;
                for (SessionItem session : sessions) {
                    //删除文件信息的表
                    if (session == null || TextUtils.isEmpty(session.sessionId)) {
                        continue;
                    }
                    String sessionId = session.sessionId;
                    deleteCount += database.delete(dbHelper.getFileTableName(), "biz_type =?  AND session_id =? ", new String[]{session.bizType, sessionId});
                }
                if (RecoveryManager.DEBUG) {
                    String.format(Locale.CHINA, "[Dao] delete  special session files (count:%d)", deleteCount);
                }
                database.setTransactionSuccessful();
                return true;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    /**
     * Inserts or updates one session row. The existence check uses biz type and session id, but
     * the update's where clause uses the session id alone, so every row with that id receives
     * these values.
     */
    @Override
    public boolean saveSession(SessionItem session) {
        if (session == null || TextUtils.isEmpty(session.sessionId)) {
            return false;
        }
        // If openDatabase throws, the exception propagates to the caller instead of producing
        // false.
        SQLiteDatabase database = openDatabase();
        database.beginTransaction();
        try {
            SessionItem cachedItem = querySession(database, session.bizType, session.sessionId);
            ContentValues values = toValues(session);
            long rowId;
            if (cachedItem == null) {
                rowId = database.insert(dbHelper.getSessionTableName(), null, values);
            } else {
                rowId = database.update(dbHelper.getSessionTableName(), values, "session_id = ?", new String[]{session.sessionId});
            }
            database.setTransactionSuccessful();
            // insert returns -1 on failure and update returns a row count. This comparison treats
            // both -1 and 0 as failure.
            return rowId > 0;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            database.endTransaction();
            releaseDatabase();
        }
        return false;
    }

    /**
     * Returns, per source id, the file records of one biz type and session. An empty source list
     * passes this check but queryRecordsBySource then returns null. Query errors are logged inside
     * the helper and come back as null; only openDatabase failures escape.
     */
    @Nullable
    @Override
    public LinkedHashMap<String, List<ImageRecord>> getRecordsBySource(String bizType, String sessionId, List<String> sourceIds) {
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(sessionId) || sourceIds == null) {
            return null;
        }
        try {
            SQLiteDatabase database = openDatabase();
            return queryRecordsBySource(database, bizType, sessionId, sourceIds);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Returns the lowest-index image row per source id; only sources with at least one row appear.
     * Arguments are not checked here: a null sourceIds list fails inside the helper's try, is
     * logged there and yields null.
     */
    @Nullable
    @Override
    public LinkedHashMap<String, ImageItem> getImagesBySource(String bizType,String sessionId, List<String> sourceIds) {
        SQLiteDatabase database = openDatabase();
        try {
            return queryImagesBySource(database,bizType, sessionId, sourceIds);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            releaseDatabase();
        }
        return null;
    }

    /**
     * Finds file-table rows whose session_id has no row in the session table, through a left join
     * that keeps unmatched file rows and filters where the joined id is NULL. The join compares
     * session ids only, so a file row counts as attached if any session shares its id regardless
     * of biz type. An empty result is returned as null.
     */
    @Nullable
    @Override
    public List<ImageRecord> getOrphanImageRecords() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            // Aliasing the subquery column to t1_temp_session_id keeps a single session_id column
            // in the result, so readImageRecords reads the file row's id; the extra column is
            // never read.
            String joinSql = "select *   " +
                    " FROM " + dbHelper.getFileTableName() + " LEFT JOIN (" +
                    " select session_id as t1_temp_session_id from " + dbHelper.getSessionTableName() + ") as T1 " +
                    " ON t1_temp_session_id = " + dbHelper.getFileTableName() + ".session_id " +
                    " WHERE t1_temp_session_id is NULL ";
            cursor = database.rawQuery(joinSql, null);
            List<ImageRecord> fileRecordList = readImageRecords(cursor);
            return fileRecordList.isEmpty() ? null : fileRecordList;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
            releaseDatabase();
        }
        return null;
    }

    /**
     * Picks the most recent session by create_date whose export_finish_flag is 0 and whose runtime
     * session differs from the given one, then bundles it with its images and file records.
     * Because <> against a NULL column is not true, sessions with a NULL runtime_session are never
     * chosen. Returns null when no session qualifies or on any exception after opening.
     */
    @Override
    public RecoverSessionData getRecoverSession(String runtimeSession) throws SQLiteDiskIOException, SQLiteFullException {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from " + dbHelper.getSessionTableName() +
                            " WHERE runtime_session<> ? AND export_finish_flag = ? " +
                            " ORDER BY (create_date) DESC LIMIT 1 OFFSET 0 ", new String[]{runtimeSession, String.valueOf(0)});
            List<SessionItem> sessions = readSessions(cursor);
            SessionItem session = sessions.size() == 0 ? null : sessions.get(0);
            if (session == null) {
                return null;
            }
            // Images come back ordered by image_index; their processed paths, which hold the
            // stored source_id values, become the keys for the file-record lookup. Example: images
            // with source ids s1 and s2 give {s1 -> records of s1, s2 -> records of s2}.
            List<ImageItem> imageItemList = queryImages(database, session.bizType, session.sessionId);
            List<String> sourceList = null;
            // queryImages returns null rather than an empty list, so with no images sourceList
            // stays null, queryRecordsBySource returns null too, and RecoverSessionData receives
            // null for both.
            if (imageItemList != null) {
                sourceList = new ArrayList<>();
                for (ImageItem item : imageItemList) {
                    sourceList.add(item.getProcessedPath());
                }
            }
            LinkedHashMap<String, List<ImageRecord>> itemLinkedHashMap = queryRecordsBySource(database, session.bizType, session.sessionId, sourceList);
            return new RecoverSessionData(session, imageItemList, itemLinkedHashMap);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
            releaseDatabase();
        }
        return null;
    }

    /**
     * Returns the newest session row for this biz type and session id, or null for empty
     * arguments, no match, or a query error logged in querySession.
     */
    @Nullable
    @Override
    public SessionItem getSession(String bizType, String sessionId) {
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        try {
            SQLiteDatabase database = openDatabase();
            return querySession(database, bizType, sessionId);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Returns null when the cursor has no column of that name, so the read* helpers can request
     * any column name without throwing.
     */
    private String getStringColumn(Cursor cursor, String name) {
        if (cursor.getColumnIndex(name) == -1) {
            return null;
        }
        return cursor.getString(cursor.getColumnIndex(name));
    }

    /**
     * A missing column reads as 0, indistinguishable from a stored 0; callers cast the result to
     * int for fields such as image_index.
     */
    private long getLongColumn(Cursor cursor, String name) {
        if (cursor.getColumnIndex(name) == -1) {
            return 0;
        }
        return cursor.getLong(cursor.getColumnIndex(name));
    }

    /**
     * Builds a file-table row from the record's four key fields plus its path and url.
     */
    private ContentValues toValues(ImageRecord fileRecord) {
        ContentValues values = new ContentValues();
        values.put("biz_type", fileRecord.getBizType());
        values.put("image_id", fileRecord.getImageId());
        values.put("session_id", fileRecord.getSessionId());
        values.put("source_id", fileRecord.getSourceId());
        // The cast selects the String overload of ContentValues.put; a bare null would match
        // several overloads and not compile.
        values.put("runtime_session", (String) null);
        values.put("image_path", fileRecord.getImagePath());
        values.put("image_url", fileRecord.getImageUrl());
        return values;
    }

    /**
     * Maps ImageItem getters onto image-table columns whose names differ from the getters, such as
     * getThumbPath to biz_type and getSplitMode to image_index. readImageItems reads largely the
     * same pairing back, and the where clauses in saveImages and updateImageIndexes rely on it, so
     * a change here needs matching changes there.
     */
    private ContentValues toValues(ImageItem item) {
        ContentValues values = new ContentValues();
        values.put("biz_type", item.getThumbPath());
        values.put("source_id", item.getProcessedPath());
        values.put("session_id", item.getOriginalPath());
        values.put("cur_result_type", item.getRemark());
        values.put("crop_rect", item.getCropPointsText());
        values.put("detect_rect", item.getPerspectivePointsText());
        values.put("create_date", item.getCreatedTime());
        values.put("init_rect", item.getColorParams());
        values.put("image_index", item.getSplitMode());
        values.put("image_rotate", item.getOrientation());
        values.put("luid", item.getUpdateTime());
        values.put("ext_i_1", item.getStatus());
        values.put("ext_s_1", item.getExtraInfo());
        values.put("ext_s_2", item.getFilterName());
        return values;
    }

    /**
     * Writes every session field; getRecoverSession filters on export_finish_flag and
     * runtime_session written here, and the session queries order by create_date.
     */
    private ContentValues toValues(SessionItem session) {
        ContentValues values = new ContentValues();
        values.put("biz_type", session.bizType);
        values.put("image_count", session.imageCount);
        values.put("session_id", session.sessionId);
        values.put("privacy_mode", session.privacyMode);
        values.put("create_date", session.createDate);
        values.put("runtime_session", session.runtimeSession);
        values.put("export_flag", session.exportFlag);
        values.put("export_finish_flag", session.exportFinishFlag);
        values.put("recover_show_flag", session.recoverShowFlag);
        values.put("recover_check_runtime", session.recoverCheckRuntime);
        values.put("incognito", session.incognito);
        values.put("ext_s_1", session.extraInfo);
        return values;
    }

    /**
     * Lists sessions with a non-null biz type, newest create_date first, optionally excluding one
     * runtime session and one session id. Each optional clause adds its placeholder and argument
     * together, so argument order follows clause order. Example: exceptRuntimeSession r1 and an
     * excludeItem with id s9 give WHERE biz_type NOT NULL AND runtime_session <> ? AND session_id
     * <> ? with args [r1, s9]. With a runtime session given, rows whose runtime_session is NULL
     * drop out too. Returns null on error.
     */
    private List<SessionItem> querySessions(SQLiteDatabase database, @Nullable String exceptRuntimeSession, @Nullable SessionItem excludeItem) {
        Cursor cursor = null;
        try {
            List<String> args = new ArrayList<>();

            final String sqlExceptRuntimeSession;
            if (exceptRuntimeSession == null) {
                sqlExceptRuntimeSession = "";
            } else {
                sqlExceptRuntimeSession = " AND runtime_session <> ? ";
                args.add(exceptRuntimeSession);
            }

            final String sqlExceptCurrentSession;
            // An exclusion item with an empty id adds no clause, so nothing is excluded by id.
            if (excludeItem == null || TextUtils.isEmpty(excludeItem.sessionId)) {
                sqlExceptCurrentSession = "";
            } else {
                sqlExceptCurrentSession = " AND session_id <> ? ";
                args.add(excludeItem.sessionId);
            }

            String[] selectionArgs = new String[args.size()];
            args.toArray(selectionArgs);

            cursor = database.rawQuery("SELECT * FROM " + dbHelper.getSessionTableName() +
                    " WHERE biz_type NOT NULL " + sqlExceptRuntimeSession + sqlExceptCurrentSession +
                    " ORDER BY (create_date) DESC", selectionArgs);
            return readSessions(cursor);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Reads every row from the cursor's start into a new SessionItem; an empty cursor gives an
     * empty list, never null. The caller owns and closes the cursor.
     */
    private List<SessionItem> readSessions(Cursor cursor) {
        List<SessionItem> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                SessionItem item = new SessionItem();
                item.sessionId = getStringColumn(cursor, "session_id");
                item.createDate = getLongColumn(cursor, "create_date");
                item.bizType = getStringColumn(cursor, "biz_type");
                item.imageCount = (int) getLongColumn(cursor, "image_count");
                getLongColumn(cursor, "luid");
                item.privacyMode = getStringColumn(cursor, "privacy_mode");
                item.runtimeSession = getStringColumn(cursor, "runtime_session");
                getStringColumn(cursor, "export_type");
                item.exportFlag = getLongColumn(cursor, "export_flag");
                item.exportFinishFlag = getLongColumn(cursor, "export_finish_flag");
                item.recoverShowFlag = getLongColumn(cursor, "recover_show_flag");
                item.recoverCheckRuntime = getStringColumn(cursor, "recover_check_runtime");
                item.incognito = getStringColumn(cursor, "incognito");
                item.extraInfo = getStringColumn(cursor, "ext_s_1");
                items.add(item);
            } while (cursor.moveToNext());
        }
        return items;
    }

    /**
     * Takes only the newest matching row by create_date, so duplicate rows for one biz type and
     * session id resolve to the latest.
     */
    @Nullable
    private SessionItem querySession(SQLiteDatabase database, String bizType, String sessionId) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from " + dbHelper.getSessionTableName() +
                            " WHERE biz_type= ?  " +
                            " AND session_id= ?  " +
                            " ORDER BY (create_date) DESC LIMIT 1 OFFSET 0 ", new String[]{bizType, sessionId});
            List<SessionItem> sessions = readSessions(cursor);
            return sessions.size() == 0 ? null : sessions.get(0);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Builds each ImageRecord by column name only, so it also works on the wider join result from
     * getOrphanImageRecords; an empty cursor gives an empty list.
     */
    private List<ImageRecord> readImageRecords(Cursor cursor) {
        List<ImageRecord> imageRecords = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ImageRecord record = new ImageRecord();
                record.setSessionId(getStringColumn(cursor, "session_id"));
                record.setSourceId(getStringColumn(cursor, "source_id"));
                record.setBizType(getStringColumn(cursor, "biz_type"));
                record.setImageId(getStringColumn(cursor, "image_id"));
                record.setImageUrl(getStringColumn(cursor, "image_url"));
                record.setImagePath(getStringColumn(cursor, "image_path"));
                imageRecords.add(record);
            } while (cursor.moveToNext());
        }
        return imageRecords;
    }

    /**
     * Finds one file row by all four keys. An empty session, source or image id short-circuits to
     * null with no query, which saveImageRecords treats as not yet stored; an empty biz type is
     * rejected by saveImageRecords before this call.
     */
    @Nullable
    private ImageRecord queryImageRecord(SQLiteDatabase database, String bizType, String sessionId, String sourceId, String imageId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(imageId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from " + dbHelper.getFileTableName() +
                            " WHERE biz_type= ?  " +
                            " AND session_id= ?  " +
                            " AND source_id= ?  " +
                            " AND image_id= ?  " +
                            " LIMIT 1 OFFSET 0 ", new String[]{bizType, sessionId, sourceId, imageId});
            List<ImageRecord> recordList = readImageRecords(cursor);
            return recordList.size() <= 0 ? null : recordList.get(0);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Runs one query per source id and maps each id, in input order, to its file records; an id
     * with no rows still gets an empty list, and a repeated id keeps a single entry. Empty ids are
     * queried like any other. Returns null for an empty session id, a null or empty list, or any
     * query error.
     */
    @Nullable
    private LinkedHashMap<String, List<ImageRecord>> queryRecordsBySource(SQLiteDatabase database,
                                                                          @NonNull String bizType,
                                                                          @NonNull String sessionId,
                                                                          List<String> sourceIds) {
        if (TextUtils.isEmpty(sessionId) || sourceIds == null || sourceIds.isEmpty()) {
            return null;
        }
        Cursor cursor = null;
        try {
            LinkedHashMap<String, List<ImageRecord>> result = new LinkedHashMap();
            for (String sourceId : sourceIds) {
                // Closing the previous iteration's cursor before reassigning keeps at most one
                // cursor open; the last one is closed in finally.
                IoUtils2.closeQuietly(cursor);
                cursor = database.rawQuery(
                        "select * from " + dbHelper.getFileTableName() +
                                " WHERE biz_type= ?  " +
                                " AND session_id= ?  " +
                                " AND source_id= ?  ", new String[]{bizType, sessionId, sourceId});
                result.put(sourceId, readImageRecords(cursor));
            }
            return result.isEmpty() ? null : result;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Returns the image row with the latest create_date for the three keys, or null when the
     * session or source id is empty, nothing matches, or the query fails; saveImages uses null
     * here to choose insert over update.
     */
    @Nullable
    private ImageItem queryFirstImage(SQLiteDatabase database, String bizType, String sessionId, String sourceId) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sourceId)) {
            return null;
        }
        try {
            cursor = database.rawQuery(
                    "select * from " + dbHelper.getImageTableName() +
                            " WHERE biz_type= ?  " +
                            " AND session_id= ?  " +
                            " AND source_id= ?  " +
                            " ORDER BY (create_date) DESC LIMIT 1 OFFSET 0 ", new String[]{bizType, sessionId, sourceId});
            List<ImageItem> itemList = readImageItems(cursor);
            return itemList.size() <= 0 ? null : itemList.get(0);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * For each non-empty source id, fetches its image rows in ascending image_index order and
     * keeps only the first, so the map holds the lowest-index image per source. Example: rows with
     * image_index 2 and 0 for source s1 give s1 -> the index-0 row. Sources with no rows are left
     * out, and an empty result becomes null.
     */
    @Nullable
    private LinkedHashMap<String, ImageItem> queryImagesBySource(SQLiteDatabase database, String bizType,String sessionId, List<String> sourceIds) {
        Cursor cursor = null;
        try {
            LinkedHashMap<String, ImageItem> result = new LinkedHashMap<>();
            for (String sourceId : sourceIds) {
                if (TextUtils.isEmpty(sourceId)) {
                    continue;
                }
                IoUtils2.closeQuietly(cursor);
                cursor = database.rawQuery(
                        "select * from " + dbHelper.getImageTableName() +
                                " WHERE biz_type= ?  " +
                                " AND session_id= ?  " +
                                " AND source_id= ?  " +
                                " ORDER BY (image_index) ASC", new String[]{bizType,sessionId, sourceId});
                List<ImageItem> itemList = readImageItems(cursor);
                if (itemList.size() > 0) {
                    result.put(sourceId, itemList.get(0));
                }
            }
            return result.isEmpty() ? null : result;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Returns all image rows of a session ordered by image_index, or null when there are none or
     * the query fails, so callers must null-check rather than test for emptiness.
     */
    @Nullable
    private List<ImageItem> queryImages(SQLiteDatabase database, @NonNull String bizType, @NonNull String sessionId) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from " + dbHelper.getImageTableName() +
                            " WHERE biz_type= ?  " +
                            " AND session_id= ?  " +
                            " ORDER BY (image_index) ASC", new String[]{bizType, sessionId});
            List<ImageItem> itemList = readImageItems(cursor);
            return itemList.size() <= 0 ? null : itemList;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Fills each ImageItem from the renamed image-table columns that toValues(ImageItem) writes,
     * for example biz_type into the thumb path and image_index into the split mode; missing
     * columns fall back to null or 0 through the column helpers.
     */
    private List<ImageItem> readImageItems(Cursor cursor) {
        List<ImageItem> imageItems = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ImageItem item = new ImageItem();
                item.setOriginalPath(getStringColumn(cursor, "session_id"));
                item.setProcessedPath(getStringColumn(cursor, "source_id"));
                item.setRemark(getStringColumn(cursor, "cur_result_type"));
                item.setExpectResultType(getStringColumn(cursor, "expect_result_type"));

                item.setCropPointsText(getStringColumn(cursor, "crop_rect"));
                item.setSplitMode((int) getLongColumn(cursor, "image_index"));
                item.setUpdateTime(getLongColumn(cursor, "luid"));
                item.setThumbPath(getStringColumn(cursor, "biz_type"));

                item.setOrientation((int) getLongColumn(cursor, "image_rotate"));
                item.setPerspectivePointsText(getStringColumn(cursor, "detect_rect"));
                item.setColorParams(getStringColumn(cursor, "init_rect"));

                item.setStatus((int) getLongColumn(cursor, "ext_i_1"));
                item.setExtraInfo(getStringColumn(cursor, "ext_s_1"));
                item.setFilterName(getStringColumn(cursor, "ext_s_2"));
                imageItems.add(item);
            } while (cursor.moveToNext());
        }
        return imageItems;
    }
}
