/*
 * Produces a new, empty RelativeLayout from the stored Context on each invoke call; callers get it
 * as Object through the raw Function0 interface and must cast it.
 */
package app.brarelor.redraw;

import android.content.Context;
import android.widget.RelativeLayout;

import com.brarelor.panel.entry.EntryPanel;

import kotlin.jvm.functions.Function0;

/**
 * Function0<RelativeLayout>.
 */
public final class RelativeLayoutFactory implements Function0 {

    public final Context context;

    public RelativeLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        return new RelativeLayout(context);
    }
}
