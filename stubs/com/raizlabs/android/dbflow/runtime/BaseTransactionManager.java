// Stand-in for DBFlow's BaseTransactionManager (DBFlow is JitPack-hosted, not served by the registry): owns the
// queue that runs a database's transactions and starts it on creation.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.transaction.DefaultTransactionQueue;

public abstract class BaseTransactionManager {
    private final DefaultTransactionQueue transactionQueue;
    private final DatabaseDefinition databaseDefinition;

    public BaseTransactionManager(DefaultTransactionQueue transactionQueue, DatabaseDefinition databaseDefinition) {
        this.transactionQueue = transactionQueue;
        this.databaseDefinition = databaseDefinition;
        transactionQueue.startIfNotAlive();
    }

    public DefaultTransactionQueue getQueue() {
        return transactionQueue;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }
}
