/*
 * Each invoke call creates a separate dark-style ExitItemView from the context captured by the
 * constructor, so a caller holding this Function0 gets a new row view per call, typed as Object.
 */
package app.exitpanel;

import android.content.Context;

import com.brarelor.panel.view.exitview.EditorExitView;
import com.brarelor.panel.view.exitview.ExitItemView;

import kotlin.jvm.functions.Function0;

public final class DarkExitItemSupplier implements Function0<Object> {
    public final Context context;

    public DarkExitItemSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        int i = EditorExitView.DEFAULT_VALUE;
        return new ExitItemView(context, ExitItemView.Style.DARK);
    }
}
