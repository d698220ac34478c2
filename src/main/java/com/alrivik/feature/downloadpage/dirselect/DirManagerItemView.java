package com.alrivik.feature.downloadpage.dirselect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

/**
 * One row of the folder picker (DirManagerAdapter): the folder icon and the folder's name.
 */
public class DirManagerItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    public DirManagerItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)));
        nameView = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(12);
        addView(nameView, lp);
    }

    public void setDirName(String name) {
        nameView.setText(name);
    }

    public void setDirDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }
}
