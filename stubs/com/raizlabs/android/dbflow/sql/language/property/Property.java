// Stand-in for DBFlow's Property (DBFlow is JitPack-hosted, not served by the registry): a typed column that makes
// the comparisons of a WHERE clause (eq, notEq, like, isNull, isNotNull) with its values as bound arguments.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty<Property<T>> {
    private final Class<?> table;
    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this(table, new NameAlias.Builder(columnName).d());
    }

    public Property(Class<?> table, NameAlias nameAlias) {
        this.table = table;
        this.nameAlias = nameAlias;
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return nameAlias.getQuery();
    }

    public Operator<T> eq(T value) {
        return Operator.<T>op(nameAlias).eq(value);
    }

    public Operator<T> notEq(T value) {
        return Operator.<T>op(nameAlias).notEq(value);
    }

    public Operator<T> like(String value) {
        return Operator.<T>op(nameAlias).like(value);
    }

    public Operator<T> isNull() {
        return Operator.<T>op(nameAlias).isNull();
    }

    public Operator<T> isNotNull() {
        return Operator.<T>op(nameAlias).isNotNull();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
