package dbwrapper;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * A DbWrapper over an Android SQLiteDatabase; its queries return DbCursors.
 */
public class BaseDbWrapper extends AndroidDatabase implements DbWrapper {

    public BaseDbWrapper(SQLiteDatabase database) {
        super(database);
    }

    public static BaseDbWrapper from(DatabaseWrapper database) {
        if (database instanceof BaseDbWrapper) {
            return (BaseDbWrapper) database;
        }
        return new BaseDbWrapper(((AndroidDatabase) database).getDatabase());
    }

    @Override
    public DbCursor rawQuery(String query, String[] selectionArgs) {
        return new DbCursor(super.rawQuery(query, selectionArgs));
    }
}
