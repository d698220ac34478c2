/*
 * Returns a freshly built RelativeLayout bound to the stored Context whenever invoke runs, so a
 * Function0 holder can create the layout on demand.
 */
package com.alrivik.feature.aipicvideo;

import android.content.Context;
import android.widget.RelativeLayout;

import kotlin.jvm.functions.Function0;

public final class RelativeLayoutFactoryTwo implements Function0 {
    public final Context context;

    public RelativeLayoutFactoryTwo(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = MellaZoVideoViewNew.DEFAULT_INDEX;
        return new RelativeLayout(this.context);
    }
}
