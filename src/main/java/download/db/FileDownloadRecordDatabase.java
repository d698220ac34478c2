/*
 * Opens the SQLite file "file_download_record.db" at schema version 9 through SQLiteOpenHelper,
 * which calls onCreate for a new file and onUpgrade when the stored version is lower. A new
 * database gets both tables, records and folder_records, and their (session_id, record_state)
 * indexes in final form at once. Older databases are brought forward by cumulative steps in
 * onUpgrade, each adding columns or indexes and logging, not propagating, any SQL error.
 * Downgrades are accepted without schema changes.
 */
package download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc.sdk.ulog.ULog;

public class FileDownloadRecordDatabase extends SQLiteOpenHelper {
    private static final String DB_FILENAME = "file_download_record.db";
    /**
     * Current schema of the main table; onCreate uses it as is, so a column added here also needs
     * a matching ALTER step in onUpgrade for existing databases.
     */
    private static final String DLFILE_DB_MAIN_CREATE = "CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT NOT NULL,session_id TEXT NOT NULL,record_state INTEGER NOT NULL,dl_ref_id TEXT,dl_ref_lib TEXT NOT NULL,record_meta_info TEXT,record_create_time INTEGER NOT NULL,record_state_update_time INTEGERL,record_finish_time INTEGER,file_type INTEGER DEFAULT 0,dl_file_size INTEGER DEFAULT 0,file_size INTEGER DEFAULT 0,dl_biz_extra TEXT,dl_resolution TEXT,video_trans_status TEXT,video_max_resolution TEXT,scan_state INTEGER NOT NULL DEFAULT 0,audio_node_type TEXT,file_name_suffix TEXT)";
    /**
     * Uses IF NOT EXISTS because the version-2 upgrade step runs it as well; it already contains
     * every column the later steps add.
     */
    private static final String DLFILE_DB_FOLDERS_CREATE = "CREATE TABLE IF NOT EXISTS folder_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT NOT NULL,session_id TEXT NOT NULL,p_session_id TEXT,record_state INTEGER NOT NULL,dl_ref_id TEXT,dl_ref_lib TEXT NOT NULL,record_meta_info TEXT,record_create_time INTEGER NOT NULL,record_state_update_time INTEGERL,record_finish_time INTEGER,file_size INTEGER DEFAULT 0,dl_file_size INTEGER DEFAULT 0,file_type INTEGER DEFAULT 0,dl_biz_extra TEXT,video_trans_status TEXT,video_max_resolution TEXT,dl_resolution TEXT,scan_state INTEGER NOT NULL DEFAULT 0,audio_node_type TEXT,file_name_suffix TEXT)";
    private static final String DLFILE_DB_MAIN_INDEX_CREATE = "CREATE INDEX main_index_1 ON records(session_id,record_state)";
    private static final String DLFILE_DB_FOLDER_INDEX_CREATE = "CREATE INDEX folder_index_1 ON folder_records(session_id,record_state)";

    FileDownloadRecordDatabase(Context context) {
        // Null selects the default cursor factory; 9 is compared with the stored version to choose
        // onCreate or onUpgrade.
        super(context, FileDownloadRecordDatabase.DB_FILENAME, null, 9);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Tables are created before the index statements that refer to them.
        sQLiteDatabase.execSQL(FileDownloadRecordDatabase.DLFILE_DB_MAIN_CREATE);
        sQLiteDatabase.execSQL(FileDownloadRecordDatabase.DLFILE_DB_FOLDERS_CREATE);
        sQLiteDatabase.execSQL("CREATE INDEX main_index_1 ON records(session_id,record_state)");
        sQLiteDatabase.execSQL("CREATE INDEX folder_index_1 ON folder_records(session_id,record_state)");
        ULog.i("FileDownloadDb", "onCreate. ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        ULog.i("FileDownloadDb", "FileDownloadRecordDatabase onUpgrade oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        // Steps are separate if-blocks, not else-ifs, so an old database runs every later step in
        // order; e.g. oldVersion 3 runs the <4 through <9 blocks. No step is keyed on 3.
        if (oldVersion < 2) {
            try {
                // Upgrading from version 1 creates folder_records with its full current schema, so
                // each later ALTER on folder_records fails as a duplicate column and is caught and
                // logged, while the records ALTERs, which come first or sit in their own try,
                // still apply.
                sQLiteDatabase.execSQL(FileDownloadRecordDatabase.DLFILE_DB_FOLDERS_CREATE);

                // These three ALTERs share one try, so if one throws, the rest of this block is
                // skipped.
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN file_type INTEGER DEFAULT 0");
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN file_size INTEGER DEFAULT 0");
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN dl_file_size INTEGER DEFAULT 0");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 1->2:", e.getLocalizedMessage());
            }
        }
        if (oldVersion < 4) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN dl_biz_extra TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN dl_biz_extra TEXT");
            } catch (Throwable e2) {
                ULog.i("FileDownloadRecordDatabase 3->4:", e2.getLocalizedMessage());
            }
        }
        if (oldVersion < 5) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN dl_resolution TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN dl_resolution TEXT");
            } catch (Throwable e2) {
                ULog.i("FileDownloadRecordDatabase 4->5:", e2.getLocalizedMessage());
            }
        }
        if (oldVersion < 6) {
            // From here on each table gets its own try, so a failure on one table, such as a
            // column that already exists, does not stop the change to the other.
            try {
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN video_trans_status TEXT");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 5->6:", e.getLocalizedMessage());
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN video_trans_status TEXT");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 5->6:", e.getLocalizedMessage());
            }
        }
        if (oldVersion < 7) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN video_max_resolution TEXT");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 6->7:", e.getLocalizedMessage());
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN video_max_resolution TEXT");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 6->7:", e.getLocalizedMessage());
            }
        }
        if (oldVersion < 8) {
            try {
                // SQLite only allows adding a NOT NULL column when it has a non-null default;
                // DEFAULT 0 fills that value into existing rows.
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN scan_state INTEGER NOT NULL DEFAULT 0");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 7->8:", e.getLocalizedMessage());
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN scan_state INTEGER NOT NULL DEFAULT 0");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 7->8:", e.getLocalizedMessage());
            }
            try {
                // Plain CREATE INDEX throws if the index already exists; its own try keeps that
                // from skipping the folder index.
                sQLiteDatabase.execSQL(FileDownloadRecordDatabase.DLFILE_DB_MAIN_INDEX_CREATE);
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 7->8:", e.getLocalizedMessage());
            }
            try {
                sQLiteDatabase.execSQL(FileDownloadRecordDatabase.DLFILE_DB_FOLDER_INDEX_CREATE);
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 7->8:", e.getLocalizedMessage());
            }
        }
        if (oldVersion < 9) {
            try {
                // Within each table's try, a failure on file_name_suffix also skips
                // audio_node_type for that table.
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN file_name_suffix TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN audio_node_type TEXT");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 8->9:", e.getLocalizedMessage());
            }
            try {
                sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN file_name_suffix TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN audio_node_type TEXT");
            } catch (Throwable e) {
                ULog.i("FileDownloadRecordDatabase 8->9:", e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
