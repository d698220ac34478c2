/*
 * Supplies the constant ratio 4/3, about 1.333, as a boxed Double through Function0.
 */
package app.card2;

import kotlin.jvm.functions.Function0;

public final class FourThirdsRatioProvider implements Function0<Double> {

    public FourThirdsRatioProvider() {
    }

    @Override
    public Double invoke() {
        return 1.3333333333333333;
    }
}
