/*
 * Creates a horizontal LinearLayout that wraps its content and sits at the right edge, centred
 * vertically, inside a FrameLayout parent.
 */
package com.brarelor;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

public final class CreateHorizontalLayoutFactory implements Function0 {
    public final Context context;

    public CreateHorizontalLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        final int i = BrareLorHeaderViewV2.DEFAULT_STATE;
        LinearLayout linearLayout = new LinearLayout(context);
        // 0 is LinearLayout.HORIZONTAL, and -2 below is WRAP_CONTENT for both width and height.
        linearLayout.setOrientation(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // 21 is Gravity.CENTER_VERTICAL (16) combined with Gravity.RIGHT (5).
        layoutParams.gravity = 21;
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }
}
