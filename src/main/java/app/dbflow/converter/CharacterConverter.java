/*
 * Stores a Character as a one-character String; null stays null.
 */
package app.dbflow.converter;

public class CharacterConverter extends TypeConverterBase<String, Character> {
    @Override
    public String convert(Character model) {
        return model == null ? null : Character.toString(model);
    }
}
