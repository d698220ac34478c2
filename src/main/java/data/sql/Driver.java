/*
 * Abstracts a SQL connection. execute runs a statement along with a parameter count and an
 * optional binder callback, and returns a QueryResult carrying a long. executeQuery also hands a
 * Cursor2 to a mapper callback, which turns the rows into a typed result. Listeners are added and
 * removed against arrays of query keys. Transactions come from newTransaction or
 * currentTransaction, and the connection is released through close from Closeable.
 */
package data.sql;

import app.cash.sqldelight.Transacter;

import app.functions.BooleanCallback;

import java.io.Closeable;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Driver extends Closeable {

    final class DefaultImpls {
        /**
         * Bridge for default arguments. Bit 8 in mask means the callback was omitted and null is
         * passed instead. A non-null obj always throws.
         */
        public static QueryResult execute(Driver driver, Integer identifier, String sql, int parameters, BooleanCallback booleanCallback, int mask, Object obj) {
            // Any non-null trailing object ends the call before the driver is touched.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
            }
            // The other arguments pass through unchanged, and only the callback depends on the
            // mask; a mask of 12 also drops the callback because it includes the 8 bit.
            return driver.execute(identifier, sql, parameters, (mask & 8) != 0 ? null : booleanCallback);
        }
    }

    /**
     * Registers the listener under the given query keys; removeListener takes the same key array
     * and listener to undo it.
     */
    void addListener(@NotNull String[] queryKeys, @NotNull app.cash.sqldelight.Query.Listener aVar);

    /**
     * When a binder is given, it receives a ValueListener and supplies each parameter value by
     * index.
     */
    @NotNull
    QueryResult<Long> execute(@Nullable Integer identifier, @NotNull String sql, int parameters, @Nullable BooleanCallback<? super ValueListener, Unit> booleanCallback);

    /**
     * The mapper gets a Cursor2 to walk the rows and returns its own QueryResult, which fixes R;
     * the second callback binds parameters as in execute.
     */
    @NotNull
    <R> QueryResult<R> executeQuery(@Nullable Integer identifier, @NotNull String sql, @NotNull BooleanCallback<? super Cursor2, ? extends QueryResult<R>> booleanCallback, int parameters, @Nullable BooleanCallback<? super ValueListener, Unit> booleanCallback2);

    void executeStatements(@NotNull String... strArr);

    @Nullable
    Transacter.Transaction currentTransaction();

    /**
     * Starts a new transaction, while currentTransaction returns the open one or null.
     */
    @NotNull
    QueryResult<Transacter.Transaction> newTransaction();

    void removeListener(@NotNull String[] queryKeys, @NotNull app.cash.sqldelight.Query.Listener aVar);
}
