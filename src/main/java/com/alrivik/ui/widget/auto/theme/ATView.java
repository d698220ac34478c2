/*
 * A View whose background comes from one of three sources: a colour resource name outranks a
 * drawable resource name, which outranks a plain Drawable. Each setter clears the names that would
 * outrank its own source and then calls applyBackground, which resolves the winning source through
 * ResourceUtil and hands it to the base class.
 */
package com.alrivik.ui.widget.auto.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.util5.StringUtils2;
import com.alrivik.ui.resource.ResourceUtil;

public class ATView extends View {
    private String colorResName;
    private String drawableResName;
    private Drawable backgroundDrawable;

    public ATView(Context context) {
        super(context);
        applyBackground();
    }

    /**
     * Calls super.setBackgroundDrawable so that applying a background does not re-enter the
     * override below, which would clear the stored names. When all three sources are empty, the
     * background is left unchanged.
     */
    protected void applyBackground() {
        if (StringUtils2.isNotBlank(colorResName)) {
            super.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(colorResName)));
        } else if (StringUtils2.isNotBlank(drawableResName)) {
            super.setBackgroundDrawable(ResourceUtil.getDrawable(drawableResName));
        } else if (backgroundDrawable != null) {
            // The plain Drawable is passed through ResourceUtil.transformDrawable on every apply,
            // before it is set.
            ResourceUtil.transformDrawable(backgroundDrawable);
            super.setBackgroundDrawable(backgroundDrawable);
        }
    }

    public void setBackgroundColorResName(String colorResName) {
        // backgroundDrawable is kept here, so it comes back into use once both names are cleared,
        // for example by a later setBackgroundDrawableResName(null).
        this.drawableResName = null;
        this.colorResName = colorResName;
        applyBackground();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.colorResName = null;
        this.drawableResName = null;
        this.backgroundDrawable = background;
        applyBackground();
    }

    public void setBackgroundDrawableResName(String drawableResName) {
        this.colorResName = null;
        this.drawableResName = drawableResName;
        applyBackground();
    }
}
