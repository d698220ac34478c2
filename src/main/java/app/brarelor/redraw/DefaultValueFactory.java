/*
 * Supplies, on each invoke call, the value 15 passed through PxConverter.toPixels, returned as an
 * Object.
 */
package app.brarelor.redraw;

import com.brarelor.panel.entry.EntryPanel;

import kotlin.jvm.functions.Function0;

import app.dimen2.PxConverter;

public final class DefaultValueFactory implements Function0 {

    @Override
    public final Object invoke() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        return PxConverter.toPixels(15);
    }
}
