/*
 * Derives an operation's SQL statement and flags from its named arguments, leaving getArgument and
 * the result callbacks to subclasses.
 */
package app.sqlite;

import java.util.List;

import sql.SqlStatement;

public abstract class BaseOperation implements Operation {

    @Override
    public SqlStatement getSqlCommand() {
        String sql = getArgument("sql");
        List<Object> arguments = getArgument("arguments");
        return new SqlStatement(sql, arguments);
    }

    /**
     * An absent or non-Boolean value yields null rather than false, so callers can tell an unset
     * flag from an explicit false.
     */
    @Override
    public Boolean getInTransaction() {
        Object inTransactionValue = getArgument("inTransaction");
        if (inTransactionValue != null && inTransactionValue instanceof Boolean)
            return (Boolean) inTransactionValue;
        else
            return null;
    }

    @Override
    public boolean isNoResult() {
        return Boolean.TRUE.equals(getArgument("noResult"));
    }

}
