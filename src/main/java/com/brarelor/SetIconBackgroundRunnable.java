/*
 * Tints a loaded drawable with the colour found under the name Icon_Black and sets it as the
 * view's background, not its image content.
 */
package com.brarelor;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;

public final class SetIconBackgroundRunnable implements Runnable {
    public final ImageView imageView;
    public final Drawable drawable;

    public SetIconBackgroundRunnable(ImageView imageView, Drawable drawable) {
        this.imageView = imageView;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        int iconBlack = ResourceUtil.getColor("Icon_Black");
        Drawable tintedDrawable = ResourceUtil.tintDrawable(drawable, iconBlack);
        imageView.setBackground(tintedDrawable);
    }
}
