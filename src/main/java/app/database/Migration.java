package app.database;

import androidx.annotation.NonNull;

import app.dbconnection.DbConnection;

/**
 * Description: Performs a SQL operation that will migrate the database version from some version
 * to another.
 */
public interface Migration {

    /**
     * Resets any values held by this {@link Migration}.
     */
    void reset();

    /**
     * BaseMigration leaves this empty. Implementations override it when they need setup.
     */
    void prepare();

    /**
     * Performs the actual migration here.
     *
     * @param database The database to write to.
     */
    void migrate(@NonNull DbConnection database);
}
