/*
 * Builds a new ImageView preset for use inside a FrameLayout, with centered scaling, full size,
 * outline clipping, and click and focus turned on.
 */
package com.brarelor.panel.text;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ConfiguredImageViewFactory implements Function0 {
    public final Context context;
    public ConfiguredImageViewFactory(Context context) { this.context = context; }
    @Override public final Object invoke() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The value -1 is MATCH_PARENT, so the view fills its parent in both width and height.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Drawing is clipped to the view's outline, so any outline set on the view also crops the
        // image.
        view.setClipToOutline(true);
        view.setClickable(true);
        view.setFocusable(true);
        return view;
    }
}
