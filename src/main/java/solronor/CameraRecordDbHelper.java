/*
 * Opens a SQLite file named camera_record.db at schema version 1 and, when that file is first
 * created, builds three tables for sessions, images and files, each named with the prefix passed
 * in. The name getters return the same strings onCreate uses, so callers that query through them
 * stay in step with the schema. Sessions, images and files are linked by shared biz_type and
 * session_id columns, with source_id tying file rows to image rows.
 */
package solronor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

public class CameraRecordDbHelper extends SQLiteOpenHelper {

    /**
     * Prepended to every table name, so helpers built with different prefixes keep their rows in
     * separate tables within the same file.
     */
    private final String tablePrefix;

    public CameraRecordDbHelper(Context context, @NonNull String tablePrefix) {
        // Fixed file name and version 1; the null argument selects the default cursor factory.
        super(context, "camera_record.db", null, 1);
        this.tablePrefix = tablePrefix;
    }

    public String getFileTableName() {
        // With prefix abc this yields abc_file_table.
        return tablePrefix + "_file_table";
    }

    public String getImageTableName() {
        return tablePrefix + "_image_table";
    }

    public String getSessionTableName() {
        return tablePrefix + "_session_table";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建用于存储相机记录会话的表
        String createCameraRecordsTable = "CREATE TABLE " + getSessionTableName() + " (" +
                "luid INTEGER AUTO_INCREMENT ," +
                "session_id TEXT " +
                " , runtime_session TEXT " +
                " , export_type TEXT " +
                " , create_date INTEGER" +
                ",biz_type TEXT" +
                ",surface_plot_path TEXT " +
                ",surface_plot_url TEXT " +
                ",privacy_mode TEXT " +
                ",image_count INTEGER NOT NULL DEFAULT 0" +
                ",export_finish_flag INTEGER " +
                ",export_flag INTEGER " +
                ",recover_show_flag INTEGER " +
                ",recover_check_runtime TEXT " +
                ",incognito TEXT " +
                ",ext_i_1 INTEGER " +
                ",ext_i_2 INTEGER " +
                ",ext_i_3 INTEGER " +
                ",ext_i_4 INTEGER " +
                ",ext_i_5 INTEGER " +
                ",ext_s_1 TEXT " +
                ",ext_s_2 TEXT " +
                ",ext_s_3 TEXT " +
                ",ext_s_4 TEXT " +
                ",ext_s_5 TEXT " +
                ", PRIMARY KEY( biz_type,session_id)" +
                ")";
        // Session rows are unique per biz_type and session_id pair, and image_count is 0 when an
        // insert leaves it out. SQLiteOpenHelper runs onCreate inside a transaction, so a failing
        // statement leaves none of the tables behind.
        db.execSQL(createCameraRecordsTable);

        // Images are keyed on biz_type, session_id and source_id, so one session holds many
        // images, each with its own source_id.
        String createImageTableSql = "CREATE TABLE " + getImageTableName() + " (" +
                "luid INTEGER AUTO_INCREMENT" +
                ",source_id TEXT" +
                " , session_id TEXT NOT NULL" +
                ",create_date INTEGER" +
                ",origin_image_path TEXT" +
                ",origin_image_url TEXT" +
                ",correct_image_url TEXT" +
                ",correct_image_path TEXT" +
                ",cur_result_path TEXT" +
                ",cur_result_url TEXT" +
                ",cur_result_type TEXT" +
                ",expect_result_type TEXT" +
                ",image_index INTEGER" +
                ",biz_type TEXT" +
                ",crop_rect TEXT" +
                ",detect_rect TEXT" +
                ",init_rect TEXT" +
                ",image_rotate INTEGER" +
                ",ext_i_1 INTEGER " +
                ",ext_i_2 INTEGER " +
                ",ext_i_3 INTEGER " +
                ",ext_i_4 INTEGER " +
                ",ext_i_5 INTEGER " +
                ",ext_s_1 TEXT " +
                ",ext_s_2 TEXT " +
                ",ext_s_3 TEXT " +
                ",ext_s_4 TEXT " +
                ",ext_s_5 TEXT " +
                ",ext_s_6 TEXT " +
                ",ext_s_7 TEXT " +
                ",ext_s_8 TEXT " +
                ",ext_s_9 TEXT " +
                ",ext_s_10 TEXT " +
                ", PRIMARY KEY( biz_type,session_id,source_id)" +
                ")";
        db.execSQL(createImageTableSql);

        // File rows add image_id to the key, allowing several files per image source within a
        // session; unlike the other two tables, this one has no luid or create_date column.
        String createFileTable = "CREATE TABLE " + getFileTableName() + " (" +
                "session_id TEXT" +
                " , source_id TEXT" +
                " , image_id TEXT" +
                " , image_path TEXT" +
                " , image_url TEXT" +
                " , biz_type TEXT" +
                " , runtime_session TEXT" +
                " , ext_i_1 INTEGER " +
                ",ext_i_2 INTEGER " +
                ",ext_i_3 INTEGER " +
                ",ext_i_4 INTEGER " +
                ",ext_i_5 INTEGER " +
                ",ext_s_1 TEXT " +
                ",ext_s_2 TEXT " +
                ",ext_s_3 TEXT " +
                ",ext_s_4 TEXT " +
                ",ext_s_5 TEXT " +
                ", PRIMARY KEY( biz_type,session_id,source_id,image_id)" +
                ")";
        db.execSQL(createFileTable);
    }

    /**
     * Does nothing, so a database opened with a higher version keeps its existing tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
