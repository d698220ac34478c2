/*
 * Creates a new plain View on the stored Context each time it is invoked, so every call yields a
 * separate, unattached view.
 */
package app.panel.tab;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewSupplier implements Function0 {
    /**
     * The Context passed to every View this supplier creates.
     */
    public final Context context;

    public ViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new View(context);
    }
}
