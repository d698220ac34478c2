/*
 * Supplies PxConverter.toPixels(14), recomputed each time invoke is called.
 */
package doodle.factory;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class DoodleSeekBarSmallSizeFactory implements Function0<Integer>
{
    public final Integer invoke()
    {
        return PxConverter.toPixels(14);
    }
}
