/*
 * Supplies PxConverter.toPixels(150), recomputed on every invoke rather than cached.
 */
package doodle.factory;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class DoodleSeekBarSizeFactory implements Function0<Integer>
{
    public final Integer invoke()
    {
        return PxConverter.toPixels(150);
    }
}
