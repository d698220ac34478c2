/*
 * Function0 that builds a new DoodleDrawSeekView from the stored context each time invoke is
 * called, so no seek view is reused.
 */
package doodle.factory;

import android.content.Context;

import com.brarelor.panel.view.doodledraw.DoodleDrawSeekView;

import kotlin.jvm.functions.Function0;

public final class DoodleSeekViewCreator implements Function0<DoodleDrawSeekView>
{
    public DoodleSeekViewCreator(Context context)
    {
        this.context = context;
    }

    public final DoodleDrawSeekView invoke()
    {
        return new DoodleDrawSeekView(this.context);
    }

    public final Context context;
}
