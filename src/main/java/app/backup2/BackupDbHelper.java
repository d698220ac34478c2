/*
 * Defines the SQLite schema for cloud-drive backup data: per-user settings, per-file backup
 * records in two tables with identical columns, and last-run timing per backup. SQLiteOpenHelper
 * calls onCreate when no database exists, which builds all four tables at the version 16 layout.
 * It calls onUpgrade when the stored version is lower and onDowngrade when it is higher. onUpgrade
 * branches on the old version only in its final step; it replays every schema change and lets
 * SQLite reject what already exists, so each change is attempted whatever version the database
 * came from.
 */
package app.backup2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc.sdk.ulog.ULog;

public class BackupDbHelper extends SQLiteOpenHelper{
    public static final int DEFAULT_FLAG = 0;

    /**
     * Opens clouddrive_backup.db with the default cursor factory at schema version 16. Raising
     * this number is what makes SQLiteOpenHelper run onUpgrade on existing databases, and onCreate
     * must then be kept in step with the new schema.
     */
    BackupDbHelper(Context context) {
        super(context, "clouddrive_backup.db", null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets every column directly from these statements and onUpgrade never
        // runs for it, so any column that onUpgrade adds must also appear here.
        db.execSQL("CREATE TABLE table_settings (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "backup_uid TEXT NOT NULL," +
                "backup_id TEXT NOT NULL," +
                "backup_device_model TEXT," +
                "backup_content_info TEXT NOT NULL)");

        // table_records and table_filedir_records share one column list, so a change to one
        // belongs in both. SQLite gives INTEGERL columns integer affinity, because any declared
        // type containing INT gets it. A DEFAULT, such as -1 for backup_range_time, fills a column
        // that an insert leaves out.
        db.execSQL("CREATE TABLE table_records (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "backup_id TEXT NOT NULL," +
                "backup_type TEXT NOT NULL," +
                "backup_record_id TEXT NOT NULL," +
                "backup_pfid TEXT NOT NULL," +
                "upload_record_id TEXT NOT NULL," +
                "backup_status INTEGER NOT NULL," +
                "backup_dir TEXT NOT NULL," +
                "backup_sub_dir TEXT," +
                "backup_file_name TEXT NOT NULL," +
                "backup_file_path TEXT NOT NULL," +
                "backup_file_size INTEGER NOT NULL," +
                "backup_last_modified INTEGERL NOT NULL," +
                "backup_range_time INTEGERL DEFAULT -1," +
                "backup_meta_info TEXT," +
                "backup_file_md5 TEXT," +
                "backup_file_sha1 TEXT," +
                "backup_task_id TEXT DEFAULT 0," +
                "backup_fid TEXT," +
                "backup_file_type INTEGERL DEFAULT -1," +
                "backup_user_action INTEGERL DEFAULT 0," +
                "backup_finish_time INTEGERL DEFAULT -1," +
                "backup_finish_action INTEGERL DEFAULT 0," +
                "backup_code INTEGER DEFAULT 0," +
                "cloud_status INTEGER DEFAULT 0" +
                ")");
        // filedir备份记录表
        db.execSQL("CREATE TABLE table_filedir_records (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "backup_id TEXT NOT NULL," +
                "backup_type TEXT NOT NULL," +
                "backup_record_id TEXT NOT NULL," +
                "backup_pfid TEXT NOT NULL," +
                "upload_record_id TEXT NOT NULL," +
                "backup_status INTEGER NOT NULL," +
                "backup_dir TEXT NOT NULL," +
                "backup_sub_dir TEXT," +
                "backup_file_name TEXT NOT NULL," +
                "backup_file_path TEXT NOT NULL," +
                "backup_file_size INTEGER NOT NULL," +
                "backup_last_modified INTEGER NOT NULL," +
                "backup_range_time INTEGER DEFAULT -1," +
                "backup_meta_info TEXT," +
                "backup_file_md5 TEXT," +
                "backup_file_sha1 TEXT," +
                "backup_task_id TEXT DEFAULT 0," +
                "backup_fid TEXT," +
                "backup_file_type INTEGER DEFAULT -1," +
                "backup_user_action INTEGER DEFAULT 0," +
                "backup_finish_time INTEGER DEFAULT -1," +
                "backup_finish_action INTEGER DEFAULT 0," +
                "backup_code INTEGER DEFAULT 0," +
                "cloud_status INTEGER DEFAULT 0" +
                ")");

        // 备份最后时间信息表
        db.execSQL("CREATE TABLE table_last_times (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "backup_id TEXT NOT NULL," +
                "backup_type TEXT NOT NULL," +
                "backup_last_time INTEGERL NOT NULL," +
                "backup_begin_time INTEGERL DEFAULT 0," +
                "backup_success_count INTEGERL DEFAULT 0," +
                "backup_success_size INTEGERL DEFAULT 0," +
                "backup_total_count INTEGERL DEFAULT 0," +
                "backup_back_cost_time INTEGERL DEFAULT 0," +
                "backup_run_cost_time INTEGERL DEFAULT 0," +
                "backup_task_id TEXT DEFAULT 0," +
                "backup_last_info TEXT" +
                ")");
    }

    /**
     * The base SQLiteOpenHelper throws on a downgrade. Overriding it with only a log line lets a
     * database with a higher stored version open. The helper then sets the stored version to 16
     * while the tables and columns stay as they were.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ULog.i("CDBackupDatabase", "onDowngrade: " + oldVersion + "," + newVersion);
    }

    /**
     * Runs for any stored version below 16. SQLite throws when ALTER TABLE ADD names a column that
     * already exists or CREATE TABLE names an existing table, and each catch swallows that. A step
     * that an older version already applied just fails quietly, so steps need no version checks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            // For example, a database that already has backup_meta_info throws a duplicate-column
            // error here; it is caught and the upgrade moves on to the next block.
            db.execSQL("ALTER TABLE table_records ADD backup_meta_info TEXT");
        }catch(Throwable e){}

        // Statements that share one try block stop at the first failure. If these shared one, an
        // existing column would skip the CREATE TABLE, so a missing table would stay missing.
        // Keep independent steps in separate try blocks.
        try{
            //backup_file_path 补齐
            db.execSQL("ALTER TABLE table_records ADD backup_file_path TEXT");
        }catch(Throwable e){}

        // Only four columns are created here. If this statement makes the table, none of the later
        // table_last_times columns exist yet, so the ALTERs that follow all add them and the table
        // ends with the onCreate column set.
        try{
            // 新建备份最后时间信息表
            db.execSQL("CREATE TABLE table_last_times (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "backup_id TEXT NOT NULL," +
                    "backup_type TEXT NOT NULL," +
                    "backup_last_time INTEGERL NOT NULL" +
                    ")");
        }catch(Throwable e){}

        // SQLite fills a newly added column with its DEFAULT in existing rows, so rows written
        // before this step read 0 in each of these columns.
        try{
            db.execSQL("ALTER TABLE table_last_times ADD backup_begin_time INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE table_last_times ADD backup_success_count INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE table_last_times ADD backup_total_count INTEGER DEFAULT 0");
        }catch(Throwable e){}

        try{
            db.execSQL("ALTER TABLE table_last_times ADD backup_success_size INTEGER DEFAULT 0");
        }catch(Throwable e){}

        try{
            db.execSQL("ALTER TABLE table_last_times ADD backup_back_cost_time INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE table_last_times ADD backup_run_cost_time INTEGER DEFAULT 0");
        }catch(Throwable e){}

        try{
            // The table_records column is added in its own block, so an existing one does not
            // skip the two table_last_times columns.
            db.execSQL("ALTER TABLE table_records ADD backup_task_id TEXT DEFAULT 0");
        }catch(Throwable e){}

        try{
            // The DEFAULT 0 goes into a TEXT column, so older rows read backup_task_id back as the
            // text 0 rather than null, as in table_records.
            db.execSQL("ALTER TABLE table_last_times ADD backup_task_id TEXT DEFAULT 0");
            db.execSQL("ALTER TABLE table_last_times ADD backup_last_info TEXT");
        }catch(Throwable e){}

        try{
            db.execSQL("ALTER TABLE table_records ADD backup_fid TEXT");
        }catch(Throwable e){}

        try{
            // Existing rows get -1 for backup_file_type and 0 for backup_user_action, the same
            // starting values BackupRecord gives fileType and userAction.
            db.execSQL("ALTER TABLE table_records ADD backup_file_type INTEGERL DEFAULT -1");
            db.execSQL("ALTER TABLE table_records ADD backup_user_action INTEGERL DEFAULT 0");
        }catch(Throwable e){}

        try{
            db.execSQL("ALTER TABLE table_records ADD backup_sub_dir TEXT");
        }catch(Throwable e){}

        // 时间戳
        try{
            // Rows written before this column existed read -1, the value BackupRecord also starts
            // rangeTime at.
            db.execSQL("ALTER TABLE table_records ADD backup_range_time INTEGERL DEFAULT -1");
        }catch(Throwable e){}

        // 完成时间戳
        // 完成时的操作
        try{
            // Older rows read finishTime -1 and finishAction 0, matching BackupRecord's initial
            // values.
            db.execSQL("ALTER TABLE table_records ADD backup_finish_time INTEGERL DEFAULT -1");
            db.execSQL("ALTER TABLE table_records ADD backup_finish_action INTEGERL DEFAULT 0");
        }catch(Throwable e){}

        // filedir备份记录表
        try{
            // When the table already exists, this throws and the catch skips it. A table created
            // here already has backup_code and cloud_status, so the table_filedir_records ALTERs
            // below then throw and are ignored.
            db.execSQL("CREATE TABLE table_filedir_records (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "backup_id TEXT NOT NULL," +
                    "backup_type TEXT NOT NULL," +
                    "backup_record_id TEXT NOT NULL," +
                    "backup_pfid TEXT NOT NULL," +
                    "upload_record_id TEXT NOT NULL," +
                    "backup_status INTEGER NOT NULL," +
                    "backup_dir TEXT NOT NULL," +
                    "backup_sub_dir TEXT," +
                    "backup_file_name TEXT NOT NULL," +
                    "backup_file_path TEXT NOT NULL," +
                    "backup_file_size INTEGER NOT NULL," +
                    "backup_last_modified INTEGER NOT NULL," +
                    "backup_range_time INTEGER DEFAULT -1," +
                    "backup_meta_info TEXT," +
                    "backup_file_md5 TEXT," +
                    "backup_file_sha1 TEXT," +
                    "backup_task_id TEXT DEFAULT 0," +
                    "backup_fid TEXT," +
                    "backup_file_type INTEGER DEFAULT -1," +
                    "backup_user_action INTEGER DEFAULT 0," +
                    "backup_finish_time INTEGER DEFAULT -1," +
                    "backup_finish_action INTEGER DEFAULT 0," +
                    "backup_code INTEGER DEFAULT 0," +
                    "cloud_status INTEGER DEFAULT 0" +
                    ")");
        }catch(Throwable e){}

        // setting中添加设备机型
        try{
            // Databases built by onCreate already have backup_device_model. Older settings tables
            // gain it as a nullable column, so their existing rows read null.
            db.execSQL("ALTER TABLE table_settings ADD backup_device_model TEXT");
        }catch(Throwable e){}

        // 添加 backup_code 和 cloud_status
        if(oldVersion < 16){
            // Because the constructor passes version 16, onUpgrade is only called with oldVersion
            // below 16, so this check passes on every call for now. It keeps these two blocks from
            // running once the version is raised.
            try{
                db.execSQL("ALTER TABLE table_records ADD backup_code INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE table_records ADD cloud_status INTEGER DEFAULT 0");
            }catch(Throwable e){}
            // A separate block keeps a duplicate column on table_records from stopping this step.
            // Example: if table_records lacked both columns and table_filedir_records was just
            // created above, both columns are added to table_records and the failure here is
            // ignored.
            try{
                db.execSQL("ALTER TABLE table_filedir_records ADD backup_code INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE table_filedir_records ADD cloud_status INTEGER DEFAULT 0");
            }catch(Throwable e){}
        }
    }
}
