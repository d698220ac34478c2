package db.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * <p>
 * 事务专用
 */
public interface TransactionCallback {

    /**
     * Runs after transaction is started in the same thread. Run your operations on the passed in
     * database.
     *
     * @param databaseWrapper The database to execute commands in
     */
    void run(DatabaseWrapper databaseWrapper);
}
