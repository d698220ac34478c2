/*
 * Reads every row of a query result into a list of model instances, reusing the caller's list when
 * one is given. It overrides the raw-typed CursorReader methods and prepares or clears the list
 * before delegating. readRow then fills the list row by row through the shared instance adapter.
 */
package db.reader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dbwrapper.DbCursor;
import dbwrapper.DbWrapper;

import java.util.ArrayList;
import java.util.List;

public class ListReader<TModel> extends CursorReader {

    public ListReader(@NonNull Class modelClass) {
        super(modelClass);
    }

    @NonNull
    @Override
    public Object readRow(@NonNull DbCursor cursor, @Nullable Object lastReturnValue) {

        // A passed list is cleared, so its earlier contents are lost. Null leads to a fresh
        // ArrayList.
        List<TModel> result = (List<TModel>) lastReturnValue;

        if (result == null) {
            result = new ArrayList<>();
        } else {
            result.clear();
        }

        // When moveToFirst is false the result is empty, and the list stays empty rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                TModel model = (TModel) getAdapter().newInstance();
                getAdapter().loadFromCursor(cursor, model);
                result.add(model);
            } while (cursor.moveToNext());
        }

        return result;
    }

    @NonNull
    @Override
    public Object queryRaw(@NonNull DbWrapper database, String sql) {
        return queryRawInto(database, sql, null);
    }

    @NonNull
    @Override
    public Object queryRawInto(@NonNull DbWrapper database, String sql, @Nullable Object lastResult) {
        return super.queryRawInto(database, sql, (List<TModel>) lastResult);
    }

    @NonNull
    @Override
    public Object readCursor(@Nullable DbCursor cursor, @Nullable Object lastReturnValue) {
        // Preparing the list here keeps the result non-null even for a null cursor, because the
        // base class then returns this list unchanged. Example: a null cursor with a null
        // lastReturnValue returns a new empty list.
        List<TModel> result = (List<TModel>) lastReturnValue;

        if (result == null) {
            result = new ArrayList<>();
        } else {
            result.clear();
        }

        return super.readCursor(cursor, result);
    }

}
