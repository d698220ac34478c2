// Stand-in for DBFlow's OrderBy (DBFlow is JitPack-hosted, not served by the registry): one "column ASC|DESC" term.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class OrderBy implements Query {
    private final NameAlias column;
    private boolean isAscending;

    OrderBy(NameAlias column, boolean isAscending) {
        this.column = column;
        this.isAscending = isAscending;
    }

    public static OrderBy fromProperty(IProperty property) {
        return new OrderBy(property.getNameAlias(), true);
    }

    public OrderBy ascending() {
        isAscending = true;
        return this;
    }

    public OrderBy descending() {
        isAscending = false;
        return this;
    }

    @Override
    public String getQuery() {
        return column.getQuery() + (isAscending ? " ASC" : " DESC");
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
