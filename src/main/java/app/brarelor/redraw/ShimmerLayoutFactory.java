/*
 * Makes a new ShimmerFrameLayout from the captured Context each time invoke runs; the layout is
 * returned as Object through the raw Function0 interface, so callers cast it back.
 */
package app.brarelor.redraw;

import android.content.Context;

import com.brarelor.panel.entry.EntryPanel;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;

import kotlin.jvm.functions.Function0;

/**
 * Function0<ShimmerFrameLayout>.
 */
public final class ShimmerLayoutFactory implements Function0 {

    public final Context context;

    public ShimmerLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        return new ShimmerFrameLayout(context);
    }
}
