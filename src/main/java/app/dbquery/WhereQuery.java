package app.dbquery;

import android.database.Cursor;
import android.database.CursorWrapper;

import app.dbconnection.DbConnection;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Where;

/**
 * A WHERE query that can run on a given connection.
 */
public class WhereQuery<TModel> extends Where<TModel> {

    public WhereQuery(From<TModel> from, Condition... conditions) {
        super(from, conditions);
    }

    /** Runs the query on the connection; null when it gave no cursor. The caller closes it. */
    public CursorWrapper query(DbConnection connection) {
        Cursor cursor = super.query(connection);
        return cursor != null ? new CursorWrapper(cursor) : null;
    }
}
