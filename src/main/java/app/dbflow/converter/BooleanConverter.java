/*
 * Stores a Boolean as 1 for true or 0 for false; null stays null.
 */
package app.dbflow.converter;

public class BooleanConverter extends TypeConverterBase<Integer, Boolean> {

    @Override
    public Integer convert(Boolean model) {
        return model == null ? null : model ? 1 : 0;
    }
}
