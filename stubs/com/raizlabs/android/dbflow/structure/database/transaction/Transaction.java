// Stand-in for DBFlow's Transaction (DBFlow is JitPack-hosted, not served by the registry): runs an ITransaction in
// one SQLite transaction on the database's transaction queue (or right away with executeSync), then calls the success
// or error callback on the main thread unless runCallbacksOnSameThread is set.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Transaction implements Runnable {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private static Handler transactionHandler;

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success successCallback;
    private final Error errorCallback;
    private final String name;
    private final boolean runCallbacksOnSameThread;

    Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.databaseDefinition = builder.databaseDefinition;
        this.successCallback = builder.successCallback;
        this.errorCallback = builder.errorCallback;
        this.name = builder.name;
        this.runCallbacksOnSameThread = builder.runCallbacksOnSameThread;
    }

    static synchronized Handler getTransactionHandler() {
        if (transactionHandler == null) {
            transactionHandler = new Handler(Looper.getMainLooper());
        }
        return transactionHandler;
    }

    public String name() {
        return name;
    }

    public ITransaction transaction() {
        return transaction;
    }

    /** Queues the transaction on the database's transaction thread. */
    public void execute() {
        databaseDefinition.getTransactionManager().getQueue().add(this);
    }

    @Override
    public void run() {
        executeSync();
    }

    /** Runs the transaction on the calling thread. */
    public void executeSync() {
        try {
            DatabaseWrapper database = databaseDefinition.getWritableDatabase();
            database.beginTransaction();
            try {
                transaction.execute(database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable throwable) {
            if (errorCallback == null) {
                throw new RuntimeException("An exception occurred while executing a transaction", throwable);
            }
            if (runCallbacksOnSameThread) {
                errorCallback.onError(this, throwable);
            } else {
                getTransactionHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        errorCallback.onError(Transaction.this, throwable);
                    }
                });
            }
            return;
        }
        if (successCallback != null) {
            if (runCallbacksOnSameThread) {
                successCallback.onSuccess(this);
            } else {
                getTransactionHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onSuccess(Transaction.this);
                    }
                });
            }
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success successCallback;
        Error errorCallback;
        String name;
        boolean runCallbacksOnSameThread;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder error(Error errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder runCallbacksOnSameThread(boolean runCallbacksOnSameThread) {
            this.runCallbacksOnSameThread = runCallbacksOnSameThread;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
