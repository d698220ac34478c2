/*
 * Reads a query result row by row: next advances, and the getters read nullable column values by
 * index.
 */
package data.sql;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Cursor2 {
    @NotNull
    QueryResult<Boolean> next();

    @Nullable
    Long getLong(int i);

    @Nullable
    String getString(int i);
}
