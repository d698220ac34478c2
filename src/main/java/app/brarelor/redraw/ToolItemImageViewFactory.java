/*
 * Creates a new plain ImageView, not an AppCompat one, from the stored Context on every invoke
 * call, returning it as Object through the raw Function0 interface.
 */
package app.brarelor.redraw;

import android.content.Context;
import android.widget.ImageView;

import com.brarelor.panel.entry.EntryPanelToolItemView;

import kotlin.jvm.functions.Function0;

/**
 * Function0<ImageView>.
 */
public final class ToolItemImageViewFactory implements Function0 {

    public final Context context;

    public ToolItemImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = EntryPanelToolItemView.DEFAULT_VALUE;
        return new ImageView(context);
    }
}
