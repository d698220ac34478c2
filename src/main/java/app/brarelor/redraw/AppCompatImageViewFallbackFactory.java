/*
 * Creates a new AppCompatImageView from the captured Context each time invoke runs; callers
 * receive it as Object through the raw Function0 interface and cast it back to the view type.
 */
package app.brarelor.redraw;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.brarelor.panel.entry.EntryPanel;

import kotlin.jvm.functions.Function0;

/**
 * Function0<AppCompatImageView>.
 */
public final class AppCompatImageViewFallbackFactory implements Function0 {

    public final Context context;

    public AppCompatImageViewFallbackFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        return new AppCompatImageView(context);
    }
}
