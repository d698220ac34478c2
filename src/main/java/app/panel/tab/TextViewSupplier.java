/*
 * Creates a new TextView on the stored Context each time it is invoked, so every call yields a
 * separate, unattached view.
 */
package app.panel.tab;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class TextViewSupplier implements Function0 {
    /**
     * The Context passed to every TextView this supplier creates.
     */
    public final Context context;

    public TextViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new TextView(context);
    }
}
