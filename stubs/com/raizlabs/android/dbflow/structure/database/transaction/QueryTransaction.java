// Stand-in for DBFlow's QueryTransaction (DBFlow is JitPack-hosted, not served by the registry): runs a model query
// inside a transaction and hands the list and/or single result to its callbacks on the main thread unless
// runResultCallbacksOnSameThread is set.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class QueryTransaction<TResult> implements ITransaction {

    public interface QueryResultListCallback<TResult> {
        void onListQueryResult(QueryTransaction transaction, List<TResult> tResult);
    }

    public interface QueryResultSingleCallback<TResult> {
        void onSingleQueryResult(QueryTransaction transaction, TResult tResult);
    }

    private final ModelQueriable<TResult> modelQueriable;
    private final QueryResultListCallback<TResult> queryResultListCallback;
    private final QueryResultSingleCallback<TResult> queryResultSingleCallback;
    private final boolean runResultCallbacksOnSameThread;

    QueryTransaction(Builder<TResult> builder) {
        this.modelQueriable = builder.modelQueriable;
        this.queryResultListCallback = builder.queryResultListCallback;
        this.queryResultSingleCallback = builder.queryResultSingleCallback;
        this.runResultCallbacksOnSameThread = builder.runResultCallbacksOnSameThread;
    }

    private void deliver(Runnable runnable) {
        if (runResultCallbacksOnSameThread) {
            runnable.run();
        } else {
            Handler handler = Transaction.getTransactionHandler();
            handler.post(runnable);
        }
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        if (queryResultListCallback != null) {
            List<TResult> found = modelQueriable.queryList();
            final List<TResult> list = found != null ? found : new ArrayList<TResult>();
            deliver(new Runnable() {
                @Override
                public void run() {
                    queryResultListCallback.onListQueryResult(QueryTransaction.this, list);
                }
            });
        }
        if (queryResultSingleCallback != null) {
            final TResult single = modelQueriable.querySingle();
            deliver(new Runnable() {
                @Override
                public void run() {
                    queryResultSingleCallback.onSingleQueryResult(QueryTransaction.this, single);
                }
            });
        }
    }

    public static final class Builder<TResult> {
        final ModelQueriable<TResult> modelQueriable;
        QueryResultListCallback<TResult> queryResultListCallback;
        QueryResultSingleCallback<TResult> queryResultSingleCallback;
        boolean runResultCallbacksOnSameThread;

        public Builder(ModelQueriable<TResult> modelQueriable) {
            this.modelQueriable = modelQueriable;
        }

        public Builder<TResult> queryListResult(QueryResultListCallback<TResult> queryResultListCallback) {
            this.queryResultListCallback = queryResultListCallback;
            return this;
        }

        public Builder<TResult> querySingleResult(QueryResultSingleCallback<TResult> queryResultSingleCallback) {
            this.queryResultSingleCallback = queryResultSingleCallback;
            return this;
        }

        public Builder<TResult> runResultCallbacksOnSameThread(boolean runResultCallbacksOnSameThread) {
            this.runResultCallbacksOnSameThread = runResultCallbacksOnSameThread;
            return this;
        }

        public QueryTransaction<TResult> build() {
            return new QueryTransaction<>(this);
        }
    }
}
