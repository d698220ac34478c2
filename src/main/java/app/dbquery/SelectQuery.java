package app.dbquery;

import app.dbproperty.ColumnProperty;

import com.raizlabs.android.dbflow.sql.language.Select;

/**
 * SELECT of the given columns, all columns when none are given.
 */
public class SelectQuery extends Select {

    public SelectQuery(ColumnProperty... columns) {
        super(columns);
    }
}
