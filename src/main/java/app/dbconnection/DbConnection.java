package app.dbconnection;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * An open database that migrations and queries run against.
 */
public interface DbConnection extends DatabaseWrapper {
}
