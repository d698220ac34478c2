/*
 * Stores a BigInteger as decimal text from toString; null stays null.
 */
package app.dbflow.converter;

import java.math.BigInteger;

public class BigIntegerConverter extends TypeConverterBase<String, BigInteger> {

    @Override
    public String convert(BigInteger model) {
        return model == null ? null : model.toString();
    }
}
