/*
 * Wraps the Context given at construction in a Kotlin Function0; each invoke returns a new
 * ParamAdjustSeekBar built with its one-argument constructor on that Context, never a cached
 * instance.
 */
package brarelor.paramadjust.colors;

import android.content.Context;

import com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar;
import com.brarelor.panel.view.paramadjust.ParamAdjustView;

import kotlin.jvm.functions.Function0;

public final class SeekBarFactory implements Function0 {
    public final Context context;

    public SeekBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        int i = ParamAdjustView.DEFAULT_VALUE;
        return new ParamAdjustSeekBar(this.context);
    }
}
