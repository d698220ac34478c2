/*
 * Creates a new, unstyled TextView from the held context each time invoke runs, and hands it back
 * as Object through Kotlin's Function0; no view is reused.
 */
package app.exitpanel;

import android.content.Context;
import android.widget.TextView;

import com.brarelor.panel.view.exitview.ExitItemView;

import kotlin.jvm.functions.Function0;

public final class ExitTextViewSupplier implements Function0<Object> {
    public final Context context;

    public ExitTextViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = ExitItemView.DEFAULT_VALUE;
        return new TextView(context);
    }
}
