package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import app.sysinfo.DimenUtil;

/** Side hint of the intelligent-cinema mode: the same level bar on an opaque black card. */
public class IntelligentCinemaSideHintView extends SideHintView {

    public IntelligentCinemaSideHintView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF000000);
        background.setCornerRadius(DimenUtil.dpToPx(12f));
        setBackground(background);
    }
}
