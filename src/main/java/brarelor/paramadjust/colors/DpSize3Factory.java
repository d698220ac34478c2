package brarelor.paramadjust.colors;

import com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar;

import kotlin.jvm.functions.Function0;

import app.dimen2.PxConverter;

/**
 * Supplies the pixel size for 3 as converted by PxConverter; the value is recomputed on every
 * call.
 */
public final class DpSize3Factory implements Function0 {
    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        ParamAdjustSeekBar.Dimens companion = ParamAdjustSeekBar.Companion;
        return PxConverter.toPixels(3);
    }
}
