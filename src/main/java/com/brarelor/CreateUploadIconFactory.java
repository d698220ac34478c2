/*
 * Builds an ImageView for an upload icon, sized and spaced through PxConverter. It is shown or
 * hidden by a boolean flag read from PelreTo and tinted with the colour named Icon_Black.
 */
package com.brarelor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cms.PelreTo;

import com.alrivik.feature.mellazo2.tools.func.DrawableFuncKt;
import com.alrivik.ui.resource.ResourceUtil;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class CreateUploadIconFactory implements Function0 {
    public final Context context;

    public CreateUploadIconFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        final int i = BrareLorHeaderViewV2.DEFAULT_STATE;
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PxConverter.toPixels(32), PxConverter.toPixels(32));
        // 16 is Gravity.CENTER_VERTICAL.
        layoutParams.gravity = 16;
        layoutParams.setMarginEnd(PxConverter.toPixels(16));
        imageView.setLayoutParams(layoutParams);
        // Padding is 8 on the left, top and bottom but 0 on the right, so the drawn icon sits
        // toward the right of its box.
        imageView.setPadding(PxConverter.toPixels(8), PxConverter.toPixels(8), PxConverter.toPixels(0), PxConverter.toPixels(8));

        // Visible (0) only when the flag reads true; with the default false the view is GONE (8)
        // and takes no space.
        if (PelreTo.getBoolean("cms_as_quick_export", false)) {
            imageView.setVisibility(0);
        } else {
            imageView.setVisibility(8);
        }

        Drawable drawable = ResourceUtil.getDrawable(com.bririlin.browser.R.drawable.ase_template_upload_icon);
        String colorName = "Icon_Black";
        imageView.setImageDrawable(DrawableFuncKt.tintDrawable(drawable, colorName));
        return imageView;
    }
}
