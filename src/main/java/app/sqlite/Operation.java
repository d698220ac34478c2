/*
 * Contract for an SQL operation: named arguments, statement, transaction flag and reply callbacks.
 */
package app.sqlite;

import sql.SqlStatement;

public interface Operation extends ResultSink {
    <T> T getArgument(String key);

    SqlStatement getSqlCommand();

    Boolean getInTransaction();

    boolean isNoResult();
}
