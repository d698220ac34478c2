/*
 * Wraps the Context given at construction in a Kotlin Function0; each invoke builds and returns a
 * new RecyclerView on that Context, with no adapter or layout manager set here.
 */
package brarelor.paramadjust.colors;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brarelor.panel.view.paramadjust.ParamAdjustContainer;

import kotlin.jvm.functions.Function0;

public final class RecyclerViewFactory implements Function0 {
    public final Context context;

    public RecyclerViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        int i = ParamAdjustContainer.DEFAULT_VALUE;
        return new RecyclerView(this.context);
    }
}
