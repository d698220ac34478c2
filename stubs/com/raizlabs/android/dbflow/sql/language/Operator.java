// Stand-in for DBFlow's Operator (DBFlow is JitPack-hosted, not served by the registry): "column <op> ?" with the
// value passed as a bound argument (booleans as 1/0), or "column IS [NOT] NULL".
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final NameAlias nameAlias;
    private String operation = "";
    private Object value;
    private boolean hasValue;

    Operator(NameAlias nameAlias) {
        this.nameAlias = nameAlias;
    }

    public static <T> Operator<T> op(NameAlias column) {
        return new Operator<>(column);
    }

    private Operator<T> assign(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        this.hasValue = true;
        return this;
    }

    public Operator<T> eq(T value) {
        return value == null ? isNull() : assign("=", value);
    }

    public Operator<T> notEq(T value) {
        return value == null ? isNotNull() : assign("!=", value);
    }

    public Operator<T> like(String value) {
        return assign(" LIKE ", value);
    }

    public Operator<T> isNull() {
        this.operation = " IS NULL";
        this.hasValue = false;
        return this;
    }

    public Operator<T> isNotNull() {
        this.operation = " IS NOT NULL";
        this.hasValue = false;
        return this;
    }

    public String columnName() {
        return nameAlias.getQuery();
    }

    public Object value() {
        return value;
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(columnName()).append(operation);
        if (hasValue) {
            query.append('?');
            args.add(toArg(value));
        }
    }
}
