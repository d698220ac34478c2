/*
 * Function0 factory whose invoke builds a new plain ImageView from the stored context on every
 * call and returns it as Object; no view is cached or reused.
 */
package app.exitpanel;

import android.content.Context;
import android.widget.ImageView;

import com.brarelor.panel.view.exitview.ExitItemView;

import kotlin.jvm.functions.Function0;

public final class ExitImageViewSupplier implements Function0<Object> {
    public final Context context;

    public ExitImageViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = ExitItemView.DEFAULT_VALUE;
        return new ImageView(context);
    }
}
