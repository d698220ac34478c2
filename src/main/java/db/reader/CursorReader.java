/*
 * Base for turning raw SQL query results into model objects through DBFlow. A query runs
 * queryRawDefault or queryRaw, then queryRawInto, then readCursor. readCursor hands the cursor to
 * the subclass's readRow and closes it afterwards. The instance adapter and the database
 * definition are looked up from the model class on first use and kept in fields.
 */
package db.reader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;

import dbwrapper.BaseDbWrapper;
import dbwrapper.DbCursor;
import dbwrapper.DbWrapper;

@SuppressWarnings("rawtypes")
public abstract class CursorReader<TModel, TReturn> {

    private final Class<TModel> modelClass;

    /**
     * Filled on the first getAdapter call and reused after that.
     */
    private com.raizlabs.android.dbflow.structure.InstanceAdapter<TModel> adapter;

    private com.raizlabs.android.dbflow.config.DatabaseDefinition database;

    public CursorReader(@NonNull Class<TModel> modelClass) {
        this.modelClass = modelClass;
    }

    @NonNull
    public com.raizlabs.android.dbflow.structure.InstanceAdapter<TModel> getAdapter() {
        if (adapter == null) {
            adapter = FlowManager.getInstanceAdapter(modelClass);
        }
        return adapter;
    }

    @Nullable
    public TReturn queryRaw(@NonNull DbWrapper database, @NonNull String query) {
        return queryRawInto(database, query, null);
    }

    @Nullable
    public TReturn queryRawInto(@NonNull DbWrapper database, @NonNull String query, @Nullable TReturn lastResult) {
        DbCursor cursor = ((BaseDbWrapper) database).rawQuery(query, null);
        // lastResult is passed on so a subclass can refill an existing object instead of
        // allocating a new one.
        TReturn result = lastResult;

        return readCursor(cursor, result);
    }

    @Nullable
    public TReturn readCursor(@Nullable DbCursor cursor, @Nullable TReturn lastReturnValue) {
        // With a null cursor the previous value is returned unchanged.
        TReturn result = lastReturnValue;

        if (cursor != null) {
            try {
                result = readRow(cursor, result);
            } finally {
                cursor.close();
            }
        }

        return result;
    }


    /**
     * Implementations read rows and may reuse lastReturnValue. The cursor is closed by readCursor,
     * so they must not rely on it afterwards.
     */
    @Nullable
    public abstract TReturn readRow(@NonNull DbCursor cursor, @Nullable TReturn lastReturnValue);

    @Nullable
    public TReturn queryRawDefault(@NonNull String sql) {
        if (database == null) {
            // Resolved once from the model class's table, then reused for later queries.
            database = FlowManager.getDatabaseForTable(modelClass);
        }
        return queryRaw(BaseDbWrapper.from(database.getWritableDatabase()), sql);
    }

}
