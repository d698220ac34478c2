/*
 * Stores a BigDecimal as its toString text, keeping null as null.
 */
package app.dbflow.converter;

import java.math.BigDecimal;

public class BigDecimalConverter extends TypeConverterBase<String, BigDecimal> {

    @Override
    public String convert(BigDecimal model) {
        return model == null ? null : model.toString();
    }
}
