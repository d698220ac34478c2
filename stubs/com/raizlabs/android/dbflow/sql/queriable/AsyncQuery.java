// Stand-in for DBFlow's AsyncQuery (DBFlow is JitPack-hosted, not served by the registry): runs a model query on the
// transaction queue and delivers the list or single result to its callbacks.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.BaseAsyncObject;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

public class AsyncQuery<TModel> extends BaseAsyncObject<AsyncQuery<TModel>> {
    private final ModelQueriable<TModel> modelQueriable;
    private QueryTransaction.QueryResultSingleCallback<TModel> queryResultSingleCallback;
    private QueryTransaction.QueryResultListCallback<TModel> queryResultListCallback;

    public AsyncQuery(ModelQueriable<TModel> queriable) {
        super(queriable.getTable());
        this.modelQueriable = queriable;
    }

    public AsyncQuery<TModel> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<TModel> callback) {
        this.queryResultSingleCallback = callback;
        return this;
    }

    public AsyncQuery<TModel> queryListResultCallback(QueryTransaction.QueryResultListCallback<TModel> callback) {
        this.queryResultListCallback = callback;
        return this;
    }

    public void execute() {
        executeTransaction(new QueryTransaction.Builder<>(modelQueriable)
                .queryListResult(queryResultListCallback)
                .querySingleResult(queryResultSingleCallback)
                .build());
    }
}
