// Stand-in for DBFlow's ModelQueriable (DBFlow is JitPack-hosted, not served by the registry): a query over one
// model table that loads its rows as models.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.Query;

import java.util.List;

public interface ModelQueriable<TModel> extends Query {
    Class<TModel> getTable();

    List<TModel> queryList();

    TModel querySingle();
}
