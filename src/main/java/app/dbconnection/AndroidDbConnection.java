package app.dbconnection;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

/**
 * A DbConnection over an Android SQLiteDatabase.
 */
public class AndroidDbConnection extends AndroidDatabase implements DbConnection {

    public AndroidDbConnection(SQLiteDatabase database) {
        super(database);
    }

    public void execSql(String sql) {
        execSQL(sql);
    }
}
