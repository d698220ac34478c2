/*
 * Stores a Date as epoch milliseconds from getTime; null stays null.
 */
package app.dbflow.converter;

import java.util.Date;

public class DateConverter extends TypeConverterBase<Long, Date> {
    @Override
    public Long convert(Date model) {
        return model == null ? null : model.getTime();
    }
}
