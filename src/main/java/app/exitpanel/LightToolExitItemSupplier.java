/*
 * Function0 factory for light-style tool-panel exit rows: every invoke builds a new ExitItemView
 * in the light style from the stored context and returns it as Object, with nothing cached.
 */
package app.exitpanel;

import android.content.Context;

import com.brarelor.panel.view.exitview.ExitItemView;
import com.brarelor.panel.view.exitview.ToolPanelExitView;

import kotlin.jvm.functions.Function0;

public final class LightToolExitItemSupplier implements Function0<Object> {
    public final Context context;

    public LightToolExitItemSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        int i = ToolPanelExitView.DEFAULT_VALUE;
        return new ExitItemView(context, ExitItemView.Style.LIGHT);
    }
}
