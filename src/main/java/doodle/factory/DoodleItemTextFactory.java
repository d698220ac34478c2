/*
 * Function0 that creates a new TextView on the stored context on every invoke, with text and
 * styling left at defaults.
 */
package doodle.factory;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class DoodleItemTextFactory implements Function0<TextView>
{
    public DoodleItemTextFactory(Context context)
    {
        this.context = context;
    }

    public final TextView invoke()
    {
        return new TextView(this.context);
    }

    public final Context context;
}
