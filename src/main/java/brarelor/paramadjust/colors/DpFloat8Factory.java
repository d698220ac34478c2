package brarelor.paramadjust.colors;

import com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar;

import kotlin.jvm.functions.Function0;

import app.dimen2.DpConverter;

/**
 * Supplies 8 dp converted to pixels by DpConverter, recomputed on every call.
 */
public final class DpFloat8Factory implements Function0 {
    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        ParamAdjustSeekBar.Dimens companion = ParamAdjustSeekBar.Companion;
        return DpConverter.dpToPx(8.0f);
    }
}
