package app.recordstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.recordmodel.DecompressRecord;

/**
 * The local table of finished decompressions, one row per record. Failures to open or write the
 * database are swallowed, so recording never breaks a decompression.
 */
public class DecompressRecordStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "decompress_record.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "decompress_record";

    public DecompressRecordStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, target TEXT, source TEXT,"
                + " dir_type TEXT, overwrite INTEGER, state INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRecord(DecompressRecord record) {
        if (record == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("id", record.id);
            values.put("target", record.target);
            values.put("source", record.source);
            values.put("dir_type", record.dirType);
            values.put("overwrite", record.overwrite ? 1 : 0);
            values.put("state", record.state);
            values.put("time", record.time);
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        }
    }

    /** Removes the records with this target, source and directory type. */
    public void deleteRecord(String target, String source, String dirType) {
        try {
            getWritableDatabase().delete(TABLE, "target = ? AND source = ? AND dir_type = ?",
                    new String[]{target, source, dirType});
        } catch (Exception ignored) {
        }
    }
}
