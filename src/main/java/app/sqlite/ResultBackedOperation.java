/*
 * An operation built from an already-parsed statement and transaction flag that replies directly
 * to a Flutter channel result.
 */
package app.sqlite;

import io.flutter.plugin.common.MethodChannel;

import sql.SqlStatement;

public class ResultBackedOperation extends BaseOperation {
    private final MethodChannel.Result result;
    private final SqlStatement command;
    private final Boolean inTransaction;

    /**
     * inTransaction may be null, and getInTransaction passes it on unchanged.
     */
    public ResultBackedOperation(MethodChannel.Result result, SqlStatement command, Boolean inTransaction) {
        this.result = result;
        this.command = command;
        this.inTransaction = inTransaction;
    }

    /**
     * There are no named arguments, so every key yields null. As a result, the inherited
     * isNoResult always returns false.
     */
    @Override
    public <T> T getArgument(String key) {
        return null;
    }

    public SqlStatement getSqlCommand() {
        return this.command;
    }

    public Boolean getInTransaction() {
        return this.inTransaction;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.result.error(code, message, details);
    }

    @Override
    public void success(Object value) {
        this.result.success(value);
    }
}
