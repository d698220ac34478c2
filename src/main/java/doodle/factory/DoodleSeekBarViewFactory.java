/*
 * Function0 that returns a plain new View on the stored context at each invoke, with no size or
 * background set.
 */
package doodle.factory;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DoodleSeekBarViewFactory implements Function0<View>
{
    public DoodleSeekBarViewFactory(Context context)
    {
        this.context = context;
    }

    public final View invoke()
    {
        return new View(this.context);
    }

    public final Context context;
}
