/*
 * Kotlin Function0 that builds a new LinearLayout on the stored context at each invoke, leaving
 * orientation and layout settings at their defaults.
 */
package doodle.factory;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

public final class DoodleDrawLinearLayoutFactory implements Function0<LinearLayout>
{
    public DoodleDrawLinearLayoutFactory(Context context)
    {
        this.context = context;
    }

    public final LinearLayout invoke()
    {
        return new LinearLayout(this.context);
    }

    public final Context context;
}
