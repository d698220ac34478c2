// Stand-in for DBFlow's BaseAsyncObject (DBFlow is JitPack-hosted, not served by the registry): runs an ITransaction
// asynchronously on the database of one table, with optional success and error callbacks.
package com.raizlabs.android.dbflow.sql;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

@SuppressWarnings("unchecked")
public class BaseAsyncObject<TAsync> {
    private final Class<?> table;
    private Transaction.Success successCallback;
    private Transaction.Error errorCallback;
    private Transaction currentTransaction;

    public BaseAsyncObject(Class<?> table) {
        this.table = table;
    }

    public Class<?> getTable() {
        return table;
    }

    public TAsync error(Transaction.Error errorCallback) {
        this.errorCallback = errorCallback;
        return (TAsync) this;
    }

    public TAsync success(Transaction.Success success) {
        this.successCallback = success;
        return (TAsync) this;
    }

    protected void executeTransaction(ITransaction transaction) {
        DatabaseDefinition database = FlowManager.getDatabaseForTable(table);
        currentTransaction = new Transaction.Builder(transaction, database)
                .error(errorCallback)
                .success(successCallback)
                .build();
        currentTransaction.execute();
    }
}
