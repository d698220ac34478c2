package dbwrapper;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor returned by a DbWrapper query.
 */
public class DbCursor extends CursorWrapper {

    public DbCursor(Cursor cursor) {
        super(cursor);
    }
}
