/*
 * Creates the single drc_record table in the version 1 file ac_drc.db; no schema migration is done
 * when the version changes.
 */
package drc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DrcDbHelper extends SQLiteOpenHelper {

    /**
     * FILE_PATH is unique with NOCASE collation, so two paths differing only in letter case count
     * as the same row; RECORD_ID, as INTEGER PRIMARY KEY, is assigned by SQLite when omitted.
     */
    private final String createSql = "CREATE TABLE IF NOT EXISTS drc_record" +
            String.format("(%s INTEGER PRIMARY KEY, %s TEXT NOT NULL UNIQUE COLLATE NOCASE, %s TEXT NOT NULL, %s INTEGER DEFAULT 0, %s TEXT NOT NULL, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0)", "RECORD_ID", "FILE_PATH", "FILE_NAME", "SIZE", "REPORT_TYPE", "CREATE_TIME", "REPORT_TIME", "DB_TIME", "I_ENC", "I_DEFLATE", "I_SUCCESS");

    public DrcDbHelper(Context context) {
        super(context, "ac_drc.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Overriding with an empty body stops the default SQLiteOpenHelper behaviour, which throws on
     * a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
