/*
 * Wraps the Context given at construction in a no-argument Kotlin Function0 whose every invoke
 * returns a new, plain android View built on that Context.
 */
package brarelor.paramadjust.colors;

import android.content.Context;
import android.view.View;

import com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar;

import kotlin.jvm.functions.Function0;

public final class PlainViewFactoryG implements Function0 {
    public final Context context;

    public PlainViewFactoryG(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        ParamAdjustSeekBar.Dimens companion = ParamAdjustSeekBar.Companion;
        // No instance is cached, so repeated calls give distinct views.
        return new View(this.context);
    }
}
