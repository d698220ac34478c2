package brarelor.paramadjust.colors;

import com.brarelor.panel.view.paramadjust.ParamAdjustView;

import kotlin.jvm.functions.Function0;

import app.dimen2.PxConverter;

/**
 * Supplies the pixel size for 32 via PxConverter, recomputed on every call.
 */
public final class DpSize32Factory implements Function0 {
    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        int i = ParamAdjustView.DEFAULT_VALUE;
        return PxConverter.toPixels(32);
    }
}
