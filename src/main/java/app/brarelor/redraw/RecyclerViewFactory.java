/*
 * Creates a new RecyclerView from the captured Context whenever invoke is called, with no layout
 * manager or adapter set, and returns it as Object through the raw Function0 interface.
 */
package app.brarelor.redraw;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brarelor.panel.entry.EntryPanel;

import kotlin.jvm.functions.Function0;

/**
 * Function0<RecyclerView>.
 */
public final class RecyclerViewFactory implements Function0 {

    public final Context context;

    public RecyclerViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        return new RecyclerView(context);
    }
}
