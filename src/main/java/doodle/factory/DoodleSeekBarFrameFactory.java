/*
 * Kotlin Function0 that creates a new FrameLayout on the stored context at every invoke, so no
 * container is shared.
 */
package doodle.factory;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class DoodleSeekBarFrameFactory implements Function0<FrameLayout>
{
    public DoodleSeekBarFrameFactory(Context context)
    {
        this.context = context;
    }

    public final FrameLayout invoke()
    {
        return new FrameLayout(this.context);
    }

    public final Context context;
}
