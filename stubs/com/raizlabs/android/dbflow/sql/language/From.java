// Stand-in for DBFlow's From (DBFlow is JitPack-hosted, not served by the registry): the "<query base> FROM <table>"
// part of a statement.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class From<TModel> implements Query {
    private final Query queryBase;
    private final Class<TModel> table;

    public From(Query querybase, Class<TModel> table) {
        this.queryBase = querybase;
        this.table = table;
    }

    public Class<TModel> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return new QueryBuilder<>().a(queryBase.getQuery().trim()).g("FROM").a(FlowManager.i(table)).getQuery().trim();
    }
}
