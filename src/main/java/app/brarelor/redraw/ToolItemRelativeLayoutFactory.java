/*
 * Hands out a fresh RelativeLayout built from the stored Context each time invoke is called;
 * because Function0 is used raw, the layout leaves as Object and must be cast.
 */
package app.brarelor.redraw;

import android.content.Context;
import android.widget.RelativeLayout;

import com.brarelor.panel.entry.EntryPanelToolItemView;

import kotlin.jvm.functions.Function0;

/**
 * Function0<RelativeLayout>.
 */
public final class ToolItemRelativeLayoutFactory implements Function0 {

    public final Context context;

    public ToolItemRelativeLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = EntryPanelToolItemView.DEFAULT_VALUE;
        return new RelativeLayout(context);
    }
}
