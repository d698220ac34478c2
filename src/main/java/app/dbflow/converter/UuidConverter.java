/*
 * Stores a UUID as its standard hyphenated string; null stays null.
 */
package app.dbflow.converter;

import java.util.UUID;

public class UuidConverter extends TypeConverterBase<String, UUID> {

    @Override
    public String convert(UUID model) {
        return model == null ? null : model.toString();
    }
}
