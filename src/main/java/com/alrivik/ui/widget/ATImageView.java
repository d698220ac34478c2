/*
 * Shows a theme drawable looked up by resource name when a name is set, and otherwise the drawable
 * last given to setImageDrawable. refreshImage makes that choice, and each setter stores its value
 * and then calls it.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.uc.framework.resources.ResourceManager;

public class ATImageView extends ImageView {
    private String resName;
    private Drawable originalDrawable;

    public ATImageView(Context context) {
        this(context, false, 0);
    }

    public ATImageView(Context context, boolean z) {
        this(context, z, 0);
    }

    public ATImageView(Context context, boolean z, int i) {
        super(context);
        // Runs before any name or drawable is stored, so the view starts with no image.
        refreshImage();
    }

    protected void refreshImage() {
        Drawable g;
        if (resName == null) {
            g = originalDrawable;
        } else {
            g = ResourceManager.getInstance().getTheme().getDrawable(resName);
        }
        super.setImageDrawable(g);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            // The drawable is kept even while a name is set, so it shows again after
            // setImageResName(null). Any exception raised while refreshing is discarded, and the
            // image already shown stays.
            originalDrawable = drawable;
            refreshImage();
        } catch (Exception e) {
        }
    }

    public void setImageResName(String name) {
        resName = name;
        refreshImage();
    }
}
