/*
 * A fixed-height frame holding one image, used as the go-edit button beside the template chips.
 * Its drawable is picked from the light or dark variant by the day-mode setting at construction.
 * It has wrap-content width and a 32 dp height.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;
import app.sysinfo.DimenUtil;

class WelleVex2TemplateGoEditView extends FrameLayout {
    private ImageView imageView;

    public WelleVex2TemplateGoEditView(Context context, ActionHandler observer) {
        super(context);
        Context context2 = getContext();
        this.imageView = new ImageView(context2);
        // Adjusting view bounds lets the width follow the image's aspect ratio at the fixed
        // height.
        this.imageView.setAdjustViewBounds(true);
        int defaultHeight = DimenUtil.dp(32F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, defaultHeight);
        // 16 is Gravity.CENTER_VERTICAL, so the image is centred vertically in the frame.
        layoutParams.gravity = 16;
        addView(this.imageView, layoutParams);
        // The theme is read only here, so a later day/night switch keeps the old drawable until
        // the view is rebuilt.
        this.imageView.setImageDrawable(ResourceUtil.getDrawable(ResourceUtil.isDayMode() ? R.drawable.as_ai_gen_go_edit_light : R.drawable.as_ai_gen_go_edit_dark));
    }
}
