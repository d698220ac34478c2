// Stand-in for DBFlow's Select (DBFlow is JitPack-hosted, not served by the registry): "SELECT <columns>", all
// columns when none are named; COUNT(...) for SQLite.selectCountOf.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select implements Query {
    private final IProperty[] properties;
    private final boolean count;

    public Select(IProperty... properties) {
        this(false, properties);
    }

    Select(boolean count, IProperty... properties) {
        this.count = count;
        this.properties = properties != null ? properties : new IProperty[0];
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(this, table);
    }

    @Override
    public String getQuery() {
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                columns.append(',');
            }
            columns.append(properties[i].getQuery());
        }
        String list = columns.length() > 0 ? columns.toString() : "*";
        return "SELECT " + (count ? "COUNT(" + list + ")" : list) + " ";
    }
}
