/*
 * Stores a Calendar as epoch milliseconds from getTimeInMillis; null stays null.
 */
package app.dbflow.converter;

import com.raizlabs.android.dbflow.annotation.TypeConverter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * allowedSubtypes lets GregorianCalendar fields use this converter too.
 */
@TypeConverter(allowedSubtypes = {GregorianCalendar.class})
public class CalendarConverter extends TypeConverterBase<Long, Calendar> {
    @Override
    public Long convert(Calendar model) {
        return model == null ? null : model.getTimeInMillis();
    }
}
