/*
 * Wraps the Context given at construction in a Kotlin Function0; each invoke returns a new
 * TextView on that Context with no text or style set, so every caller gets its own instance.
 */
package brarelor.paramadjust.colors;

import android.content.Context;
import android.widget.TextView;

import com.brarelor.panel.view.paramadjust.ParamAdjustView;

import kotlin.jvm.functions.Function0;

public final class TextViewFactory implements Function0 {
    public final Context context;

    public TextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Reads the owning view's static state before building the value
        int i = ParamAdjustView.DEFAULT_VALUE;
        return new TextView(this.context);
    }
}
