/*
 * Transaction manager for a DBFlow database whose transactions go through a
 * DefaultTransactionQueue named "DBFlow Transaction Queue". All queueing behaviour comes from
 * BaseTransactionManager and that queue.
 */
package db.transaction;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.runtime.BaseTransactionManager;
import com.raizlabs.android.dbflow.structure.database.transaction.DefaultTransactionQueue;

public class QueueTransactionManager extends BaseTransactionManager {
    public QueueTransactionManager(@NonNull DatabaseDefinition databaseDefinition) {
        super(new DefaultTransactionQueue("DBFlow Transaction Queue"),
              databaseDefinition);
    }
}
