/*
 * Creates and upgrades the SQLite file form_data_storage.db at schema version 2, which holds a
 * single table, form_data_table. Android calls onCreate for a new file and onUpgrade when the
 * stored version is lower.
 */
package form.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.saveform.SaveFormLog;

class FormDataOpenHelper extends SQLiteOpenHelper {
    private final String createSql;

    public FormDataOpenHelper(Context context) {
        super(context, "form_data_storage.db", null, 2);
        // The table has 15 columns and a composite primary key of signon_realm, username_value and
        // u_id, so each combination is one row. origin_url is the only column declared NOT NULL.
        // sync_id is part of the create statement, so a fresh install matches an upgraded one.
        this.createSql = "CREATE TABLE IF NOT EXISTS form_data_table" + String.format("(%s INTEGER AUTO_INCREMENT, %s TEXT, %s TEXT NOT NULL, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, PRIMARY KEY( signon_realm,username_value,u_id))", "form_id", "u_id", "origin_url", "action_url", "username_element", "username_value", "password_element", "password_value", "submit_element", "signon_realm", "date_created", "date_last_used", "date_password_modified", "times_used", "sync_id");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        String str = this.createSql;
        SaveFormLog.log("FormDataDBOpenHelper SQL:" + str);
        db.execSQL(str);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oVersion, int nVersion) {
        // Only a version-1 database gets the sync_id column. Any error from the ALTER is logged
        // and swallowed, so the open still succeeds.
        if (oVersion == 1) {
            try {
                db.execSQL("ALTER TABLE form_data_table ADD COLUMN sync_id INTEGER DEFAULT 0");
                SaveFormLog.log("FormDataDBOpenHelper upgrade:" + oVersion);
            } catch (Throwable th) {
                SaveFormLog.log("FormDataDBOpenHelper upgrade:error");
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase db, int oVersion, int nVersion) {
    }
}
