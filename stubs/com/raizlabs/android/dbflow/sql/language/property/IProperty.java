// Stand-in for DBFlow's IProperty (DBFlow is JitPack-hosted, not served by the registry): a column of a model's
// table, named by a NameAlias.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

public interface IProperty<P extends IProperty> extends Query {
    NameAlias getNameAlias();

    Class<?> getTable();
}
