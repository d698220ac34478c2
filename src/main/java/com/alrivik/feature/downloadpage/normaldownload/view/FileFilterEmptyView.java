/*
 * Centered placeholder for an empty filtered file list: a 120 dp icon above a small gray tip line
 * whose text is set through setEmptyTip.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class FileFilterEmptyView extends LinearLayout
{
    private ImageView iconView;
    private TextView tipView;

    public FileFilterEmptyView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        this.iconView = new ImageView(getContext());
        int densityDpi = ResourceUtil.sDensityDpi;
        LinearLayout.LayoutParams iconViewLP = new LinearLayout.LayoutParams(DimenUtil.dpToPx(120.0f), DimenUtil.dpToPx(120.0f));
        // Gravity 1 is CENTER_HORIZONTAL, centering the icon in the vertical layout.
        iconViewLP.gravity = 1;
        addView(this.iconView, iconViewLP);
        this.tipView = new TextView(getContext());
        this.tipView.setGravity(17);
        // Unit 0 is COMPLEX_UNIT_PX, so the 12 dp value, already converted to pixels, is used as
        // is.
        this.tipView.setTextSize(0, DimenUtil.dpToPx(12.0f));
        LinearLayout.LayoutParams tipViewLP = new LinearLayout.LayoutParams(-2, -2);
        tipViewLP.gravity = 17;
        addView(this.tipView, tipViewLP);
        this.tipView.setTextColor(ResourceUtil.getColor("default_icon_gray"));
        this.iconView.setImageDrawable(ResourceUtil.getDrawable("file_filter_empty.png"));
    }

    public void setEmptyTip(String msg)
    {
        // Each call also re-fetches the tip color and icon from ResourceUtil, not only the text; a
        // null tip view makes the call a no-op.
        TextView textView = this.tipView;
        if (textView == null)
        {
            return;
        }
        textView.setText(msg);
        this.tipView.setTextColor(ResourceUtil.getColor("default_icon_gray"));
        this.iconView.setImageDrawable(ResourceUtil.getDrawable("file_filter_empty.png"));
    }
}
