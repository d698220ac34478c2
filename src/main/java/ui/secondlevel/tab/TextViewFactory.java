/*
 * A Kotlin Function0 that builds a new TextView on the stored Context every time invoke runs, so
 * each caller receives a separate view rather than a shared one.
 */
package ui.secondlevel.tab;

import android.content.Context;
import android.widget.TextView;

import com.brarelor.panel.resource.adapter.secondlevel.SecondLevelTabView;

import kotlin.jvm.functions.Function0;

public final class TextViewFactory implements Function0<TextView> {
    public final Context context;

    public TextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final TextView invoke() {
        SecondLevelTabView.Companion companion = SecondLevelTabView.Companion;
        return new TextView(context);
    }
}
