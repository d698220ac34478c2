/*
 * Function0 that builds a new DoodleDrawItemTipView from the stored context each time invoke is
 * called, so no tip view is shared between calls.
 */
package doodle.factory;

import android.content.Context;

import com.brarelor.panel.view.doodledraw.DoodleDrawItemTipView;

import kotlin.jvm.functions.Function0;

public final class DoodleItemTipCreator implements Function0<DoodleDrawItemTipView>
{
    public DoodleItemTipCreator(Context context)
    {
        this.context = context;
    }

    public final DoodleDrawItemTipView invoke()
    {
        return new DoodleDrawItemTipView(this.context);
    }

    public final Context context;
}
