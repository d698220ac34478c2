package brarelor.paramadjust.colors;

import com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar;

import kotlin.jvm.functions.Function0;

import app.dimen2.DpConverter;

/**
 * Supplies 16 dp converted to pixels by DpConverter, recomputed on every call.
 */
public final class DpFloat16Factory implements Function0 {
    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        ParamAdjustSeekBar.Dimens companion = ParamAdjustSeekBar.Companion;
        return DpConverter.dpToPx(16.0f);
    }
}
