package app.dbproperty;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * A column that a select names.
 */
public interface ColumnProperty extends IProperty<ColumnProperty> {
}
