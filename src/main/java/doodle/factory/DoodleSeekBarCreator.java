/*
 * Function0 that builds a new DoodleDrawSeekBar from the stored context each time invoke is
 * called, so each call yields a separate seek bar.
 */
package doodle.factory;

import android.content.Context;

import com.brarelor.panel.view.doodledraw.DoodleDrawSeekBar;

import kotlin.jvm.functions.Function0;

public final class DoodleSeekBarCreator implements Function0<DoodleDrawSeekBar>
{
    public DoodleSeekBarCreator(Context context)
    {
        this.context = context;
    }

    public final DoodleDrawSeekBar invoke()
    {
        return new DoodleDrawSeekBar(this.context);
    }

    public final Context context;
}
