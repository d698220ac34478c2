/*
 * Function0 returning a fresh ImageView built on the stored context at each invoke; every call
 * yields a distinct view.
 */
package doodle.factory;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class DoodleSeekBarIconFactory implements Function0<ImageView>
{
    public DoodleSeekBarIconFactory(Context context)
    {
        this.context = context;
    }

    public final ImageView invoke()
    {
        return new ImageView(this.context);
    }

    public final Context context;
}
