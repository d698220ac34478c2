/*
 * Reads only the first row of a query result into one model instance. It reuses the passed
 * instance when present and otherwise creates one through the adapter.
 */
package db.reader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dbwrapper.DbCursor;

public class SingleReader<TModel> extends CursorReader<TModel, TModel> {

    public SingleReader(Class<TModel> modelClass) {
        super(modelClass);
    }

    @Override
    public TModel readRow(@NonNull DbCursor cursor, @Nullable TModel result) {
        // With no rows the passed value comes back unchanged, so a null input stays null.
        if (cursor.moveToFirst()) {
            if (result == null) {
                result = getAdapter().newInstance();
            }
            getAdapter().loadFromCursor(cursor, result);
        }
        return result;
    }

}
