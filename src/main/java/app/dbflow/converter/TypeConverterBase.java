/*
 * Base for DBFlow type converters, whose convert maps a model value to its stored column value.
 */
package app.dbflow.converter;

import com.raizlabs.android.dbflow.annotation.TypeConverter;

@TypeConverter
public abstract class TypeConverterBase<DataClass, ModelClass> {
    public abstract DataClass convert(ModelClass model);
}
