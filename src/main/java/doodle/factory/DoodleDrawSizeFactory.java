/*
 * Supplies PxConverter.toPixels(48), computed anew on each invoke rather than cached.
 */
package doodle.factory;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class DoodleDrawSizeFactory implements Function0<Integer>
{
    public final Integer invoke()
    {
        return PxConverter.toPixels(48);
    }
}
