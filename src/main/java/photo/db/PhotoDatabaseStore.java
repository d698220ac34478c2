/*
 * Photo metadata store built on a DatabaseWrapper. insertOrUpdate writes batches of PhotoData rows
 * with one compiled INSERT OR REPLACE statement inside a single transaction. query reads rows back
 * as maps from column name to value. Both methods catch and log failures instead of throwing,
 * returning the count or rows gathered before the failure. DatabaseManager creates instances and
 * calls close when the last reference is released.
 */
package photo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import app.util5.StringUtils2;

import com.alrivik.feature.flutter.plugin.db.PhotoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: PhotoDatabaseStore
 */
public class PhotoDatabaseStore implements PhotoStore {

    /**
     * May wrap a database that failed to open; its null-returning methods then make both
     * operations yield empty results.
     */
    private final DatabaseWrapper database;

    PhotoDatabaseStore(Context context, String dbName, int version) {
        database = new DatabaseWrapper(context, dbName, version);
    }

    public void close() {
        database.close();
    }

    public int insertOrUpdate(String table, List<PhotoData> dataList) {
        // An empty batch returns 0 without compiling a statement or opening a transaction.
        if (dataList.size() == 0) {
            return 0;
        }

        DatabaseWrapper db = database;
        int affect = 0;
        boolean doTransaction = false;
        SQLiteStatement statement = null;
        try {
            // Builds 31 column names and 31 matching placeholders in parallel. Their order fixes
            // the bind indexes 1 to 31 below, so a column added here must be bound at the same
            // position.
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            keys.add("id");
            values.add("?");
            keys.add("uid");
            values.add("?");
            keys.add("fid");
            values.add("?");
            keys.add("file_name");
            values.add("?");
            keys.add("like_status");
            values.add("?");
            keys.add("country");
            values.add("?");
            keys.add("city");
            values.add("?");
            keys.add("size");
            values.add("?");
            keys.add("l_created_at");
            values.add("?");
            keys.add("updated_at");
            values.add("?");
            keys.add("l_created_at_day");
            values.add("?");
            keys.add("thumbnail");
            values.add("?");
            keys.add("preview_url");
            values.add("?");
            keys.add("little_url");
            values.add("?");
            keys.add("duration");
            values.add("?");
            keys.add("category");
            values.add("?");
            keys.add("file_source");
            values.add("?");
            keys.add("short_backup_id");
            values.add("?");
            keys.add("photo_offset");
            values.add("?");
            keys.add("sub_format_type");
            values.add("?");
            keys.add("source");
            values.add("?");
            keys.add("labels");
            values.add("?");
            keys.add("sha1");
            values.add("?");
            keys.add("gids");
            values.add("?");
            keys.add("created_at");
            values.add("?");
            keys.add("created_at_day");
            values.add("?");
            keys.add("img_uri");
            values.add("?");
            keys.add("img_info");
            values.add("?");
            keys.add("img_host");
            values.add("?");
            keys.add("search_source");
            values.add("?");
            keys.add("flag");
            values.add("?");
            // The table name is spliced into the SQL text, not bound. INSERT OR REPLACE replaces
            // an existing row that conflicts on a unique or primary key, so sending a photo again
            // updates it.
            String sql = "INSERT OR REPLACE INTO " + table + "(" + StringUtils2.join(keys, ",") + ") VALUES (" + StringUtils2.join(values, ",") + ");";
            // Null when the database is not open; the loop is then skipped and 0 is returned.
            statement = db.compileStatement(sql);
            db.beginTransaction();
            // Set only after beginTransaction returns, so the finally block ends a transaction
            // only if one was begun.
            doTransaction = true;
            if (statement != null) {
                // The same statement is reused for every row. All 31 parameters are rebound each
                // time, so no value carries over from the previous row.
                for (int i = 0; i < dataList.size(); i++) {
                    PhotoData photo2 = dataList.get(i);
                    // bindString throws on a null value. The outer catch handles that and stops
                    // the batch, and because endTransaction marks success, the rows inserted
                    // before it are still committed.
                    statement.bindString(1, photo2.getId());
                    statement.bindString(2, photo2.getUid());
                    statement.bindString(3, photo2.getFid());
                    statement.bindString(4, photo2.getFileName());
                    statement.bindLong(5, photo2.getLikeStatus());
                    statement.bindString(6, photo2.getCountry());
                    statement.bindString(7, photo2.getCity());
                    statement.bindLong(8, photo2.getSize());
                    statement.bindLong(9, photo2.getLCreatedAt());
                    statement.bindLong(10, photo2.getUpdatedAt());
                    statement.bindLong(11, photo2.getLCreatedAtDay());
                    statement.bindString(12, photo2.getThumbnail());
                    statement.bindString(13, photo2.getPreviewUrl());
                    statement.bindString(14, photo2.getLittleUrl());
                    statement.bindLong(15, photo2.getDuration());
                    statement.bindLong(16, photo2.getCategory());
                    statement.bindString(17, photo2.getFileSource());
                    statement.bindString(18, photo2.getShortBackupId());
                    statement.bindLong(19, photo2.getPhotoOffset());
                    statement.bindLong(20, photo2.getSubFormatType());
                    statement.bindString(21, photo2.getSource());
                    statement.bindString(22, photo2.getLabels());
                    statement.bindString(23, photo2.getSha1());
                    statement.bindString(24, photo2.getGids());
                    statement.bindLong(25, photo2.getCreatedAt());
                    statement.bindLong(26, photo2.getCreatedAtDay());
                    statement.bindString(27, photo2.getImgUri());
                    statement.bindString(28, photo2.getImgInfo());
                    statement.bindString(29, photo2.getImgHost());
                    statement.bindString(30, photo2.getSearchSource());
                    statement.bindLong(31, photo2.getFlag());
                    // A failing row is logged and skipped, and the batch goes on.
                    try {
                        long res = statement.executeInsert();
                        // executeInsert returns -1 when no row was inserted, so only successful
                        // rows count. Example: three rows with the second failing return 2.
                        if (res > -1L) {
                            affect++;
                        }
                    } catch (Exception e) {
                        DbLogger.log("insertOrUpdate:" + e.getLocalizedMessage());
                    }
                }
            }
        } catch (Throwable throwable) {
            DbLogger.log("insertOrUpdate error:" + throwable.getLocalizedMessage());
        } finally {
            // Commits through DatabaseWrapper.endTransaction, which always marks the transaction
            // successful.
            if (doTransaction) {
                db.endTransaction();
            }
            if (statement != null) {
                statement.close();
            }
        }
        return affect;
    }

    public List<Map<String, Object>> query(String tableName, String[] columns, String selection, String[] selectionArgs,
                                           String groupBy, String orderBy, String limitStr) {

        // Never null: an unopened database or an exception yields the rows read so far, possibly
        // none.
        List<Map<String, Object>> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            // HAVING is always passed as null, so grouped results cannot be filtered here.
            cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, null, orderBy, limitStr);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String key = cursor.getColumnName(i);
                        Object value;
                        // Maps SQLite storage types to Java values: BLOB to byte[], FLOAT to
                        // Double, INTEGER to Long, and TEXT and anything else to String.
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_BLOB:
                                value = cursor.getBlob(i);

                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                value = cursor.getDouble(i);

                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                value = cursor.getLong(i);

                                break;
                            case Cursor.FIELD_TYPE_STRING:

                            // A NULL column falls through to this branch, and getString returns
                            // null for it, so the check below drops it from the map.
                            default:
                                value = cursor.getString(i);

                                break;
                        }
                        // Example: a row with id 'a' and size NULL becomes {id=a}.
                        if (!TextUtils.isEmpty(key) && value != null) {
                            row.put(key, value);
                        }
                    }
                    // A row whose columns are all NULL yields an empty map and is left out of the
                    // result.
                    if (!row.isEmpty()) {
                        result.add(row);
                    }
                }
            }
        } catch (Throwable e) {
            DbLogger.log("query error:" + e.getLocalizedMessage());
        } finally {
            // The cursor is closed on every path, including after a failure partway through
            // reading.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
