package dbwrapper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * An open database that raw queries are read from.
 */
public interface DbWrapper extends DatabaseWrapper {
}
