package app.dbflow.converter;

import com.raizlabs.android.dbflow.annotation.TypeConverter;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * Registered for java.sql Date, Time and Timestamp fields. Stored as epoch milliseconds, and a
 * null value stays null.
 */
@TypeConverter(allowedSubtypes = {java.sql.Date.class, Time.class, Timestamp.class})
@SuppressWarnings("WeakerAccess")
public class SqlTimeConverter extends TypeConverterBase<Long, java.util.Date> {
    @Override
    public Long convert(java.util.Date model) {
        return (model == null) ? null : model.getTime();
    }
}
