/*
 * Creates a new plain TextView from the stored Context whenever invoke runs, with no text or
 * styling set, and returns it as Object through the raw Function0 interface.
 */
package app.brarelor.redraw;

import android.content.Context;
import android.widget.TextView;

import com.brarelor.panel.entry.EntryPanelToolItemView;

import kotlin.jvm.functions.Function0;

/**
 * Function0<TextView>.
 */
public final class ToolItemTextViewFactory implements Function0 {

    public final Context context;

    public ToolItemTextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = EntryPanelToolItemView.DEFAULT_VALUE;
        return new TextView(context);
    }
}
