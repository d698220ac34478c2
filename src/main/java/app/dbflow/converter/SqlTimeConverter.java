package app.dbflow.converter;

import com.raizlabs.android.dbflow.annotation.TypeConverter;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * Also registered for Time and Timestamp fields. Stored as epoch milliseconds, and a null value
 * stays null.
 */
@TypeConverter(allowedSubtypes = {Time.class, Timestamp.class})
@SuppressWarnings("WeakerAccess")
public class SqlTimeConverter extends TypeConverterBase<Long, java.sql.Date> {
    @Override
    public Long convert(java.sql.Date model) {
        return (model == null) ? null : model.getTime();
    }
}
