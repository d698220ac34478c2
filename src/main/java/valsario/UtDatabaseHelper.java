/*
 * Opens the appworker_ut.db SQLite database at version 1 and, when the file is first created,
 * makes the valsario table with an autoincrement id, spmb, spmc, spmd, page_name, arg1 and args
 * text columns, an integer event_id and create_time defaulting to 0.
 */
package valsario;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UtDatabaseHelper extends SQLiteOpenHelper {

    public UtDatabaseHelper(Context context) {
        super(context, "appworker_ut.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets the statement run on an existing table without error; the catch
        // rethrows every failure unchanged.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append("valsario");
            sb.append("(");
            sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("spmb TEXT,");
            sb.append("spmc TEXT,");
            sb.append("spmd TEXT,");
            sb.append("page_name TEXT,");
            sb.append("arg1 TEXT,");
            sb.append("event_id INTEGER,");
            sb.append("create_time INTEGER DEFAULT 0,");
            sb.append("args TEXT");
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
