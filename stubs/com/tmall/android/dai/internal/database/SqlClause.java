// Stand-in for the maker's on-device data SDK (not taken from any registry): a where clause and its arguments.
package com.tmall.android.dai.internal.database;

import java.util.ArrayList;
import java.util.List;

public class SqlClause {
    private final String sql;
    private final List<String> args = new ArrayList<>();

    public SqlClause(String sql, Object... args) {
        this.sql = sql;
        for (Object arg : args) {
            this.args.add(String.valueOf(arg));
        }
    }

    public String getSql() {
        return sql;
    }

    public String[] toStringArray() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }
}
