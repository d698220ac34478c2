/*
 * A supplier that returns a new ImageView built from the stored context on every invoke. No
 * instance is reused, so each caller owns its view.
 */
package com.brarelor.panel;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageThumbFactory implements Function0 {
    public final Context context;

    public ImageThumbFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultFlags = ToolPanelCheckView.DEFAULT_FLAGS;
        return new ImageView(this.context);
    }
}
