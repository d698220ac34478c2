/*
 * Declares a query piece that can hand out its column alias, on top of the Query contract.
 */
package app.query;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

public interface ModelQueryable<P extends ModelQueryable> extends Query {
    @NonNull
    NameAlias getQueryClause();
}
