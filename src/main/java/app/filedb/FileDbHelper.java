/*
 * Creates and migrates the SQLite file file_storage.db, which holds one file_information table
 * with 21 columns of file metadata keyed by FILE_ID. SafeDatabase opens it through
 * getWritableDatabase, which runs onCreate for a new file and onUpgrade when the stored version is
 * below 7. Every upgrade step catches and logs its own error. A failed step therefore does not
 * stop the later ones.
 */
package app.filedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc.sdk.ulog.ULog;

public class FileDbHelper extends SQLiteOpenHelper {
    /**
     * FILE_PATH is unique and compared without regard to case, so /A/x and /a/X cannot both be
     * stored. Integer flag and count columns default to 0 when an insert omits them.
     */
    private final String createTableSql = String.format("CREATE TABLE IF NOT EXISTS file_information" +
                    "(%s INTEGER PRIMARY KEY, %s TEXT NOT NULL UNIQUE COLLATE NOCASE, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0)",
            "FILE_ID", "FILE_PATH", "FILE_NAME", "FILE_TYPE", "SIZE", "PARENT_PATH", "MODIFIED_TIME", "ACCESS_TIME", "I_SDCARD", "SOURCE", "SUB_FILE_TYPE", "I_NEW", "I_CLOUD", "I_CLOUD_EXIST", "FILE_SHA", "FILE_SHOT_TIME", "FILE_LBS_LON", "FILE_LBS_LAT", "FILE_LBS_CITY", "FILE_PATH_MD5", "NAME_SPACE");

    public FileDbHelper(Context context) {
        // Raising this version number makes onUpgrade run on existing installs. Any new version
        // needs its own case below.
        super(context, "file_storage.db", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    // Steps fall through from the old version; a table rebuild already yields the current schema and ends the upgrade.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            // Example: a version 1 database gets I_NEW, then falls into case 2, which drops and
            // rebuilds the table and so discards all of its rows.
            case 1:
                try {
                    db.execSQL("ALTER TABLE file_information ADD COLUMN I_NEW INTEGER DEFAULT 0");
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                    ULog.d("FileDBonUpgrade 1->2:", e.getLocalizedMessage());

                }
            case 2:
                try {
                    // Rebuilding uses the current createTableSql, so the result already has every
                    // column up to version 7.
                    db.execSQL("DROP TABLE file_information");
                    db.execSQL(createTableSql);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                    ULog.d("FileDBonUpgrade 2->3:", e.getLocalizedMessage());
                }
                break;
            case 3:
                try {
                    // Example: from version 3 this adds I_CLOUD, then case 4 drops and recreates
                    // the table anyway.
                    db.execSQL("ALTER TABLE file_information ADD COLUMN I_CLOUD INTEGER DEFAULT 0");
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                    ULog.d("FileDBonUpgrade 3->4:", e.getLocalizedMessage());
                }
            case 4:
                try {
                    db.execSQL("DROP TABLE file_information");
                    db.execSQL(createTableSql);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                    ULog.d("FileDBonUpgrade 4->5:", e.getLocalizedMessage());
                }
                break;
            case 5:
                try {
                    // Example: from version 5 this adds FILE_PATH_MD5, and case 6 then adds
                    // NAME_SPACE. Existing rows are kept.
                    db.execSQL("ALTER TABLE file_information ADD COLUMN FILE_PATH_MD5 TEXT");
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                    ULog.d("FileDBonUpgrade 5->6:", e.getLocalizedMessage());
                }
            case 6:
                try {
                    db.execSQL("ALTER TABLE file_information ADD COLUMN NAME_SPACE INTEGER DEFAULT 0");
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                    ULog.d("FileDBonUpgrade 6->7:", e.getLocalizedMessage());
                }
            default:
                return;
        }
    }
}
