package app.dbquery;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

/**
 * One condition of a WHERE clause.
 */
public interface Condition extends SQLOperator {
}
