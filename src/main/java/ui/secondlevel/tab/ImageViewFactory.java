/*
 * A Kotlin Function0 that builds a new ImageView on the stored Context every time invoke runs, so
 * each caller receives a separate view rather than a shared one.
 */
package ui.secondlevel.tab;

import android.content.Context;
import android.widget.ImageView;

import com.brarelor.panel.resource.adapter.secondlevel.SecondLevelTabView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0<ImageView> {
    public final Context context;

    public ImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final ImageView invoke() {
        SecondLevelTabView.Companion companion = SecondLevelTabView.Companion;
        return new ImageView(context);
    }
}
