/*
 * Supplies the constant ratio 2/3, about 0.667, as a boxed Double through Function0.
 */
package app.card2;

import kotlin.jvm.functions.Function0;

public final class TwoThirdsRatioProvider implements Function0<Double> {

    public TwoThirdsRatioProvider() {
    }

    @Override
    public Double invoke() {
        return 0.6666666666666666;
    }
}
