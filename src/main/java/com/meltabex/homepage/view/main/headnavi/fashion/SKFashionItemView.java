/*
 * Builds a vertical tile with a 36dp icon above a bold, single-line, 12sp marquee title, both
 * centred horizontally; setImage and setText fill the two parts.
 */
package com.meltabex.homepage.view.main.headnavi.fashion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import app.support.BitmapLoader;

public class SKFashionItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;

    public SKFashionItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(getContext());
        int screenDensity = ResourceUtil.screenDensity;
        int iconSize = DimenUtil.dpToPx(36);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(lp);
        // lp is the same object the icon already holds, so this 6dp gap below the icon still
        // applies when the view is added.
        lp.bottomMargin = DimenUtil.dpToPx(6);

        addView(iconView);

        titleView = new MarqueeTextView(getContext(), true, 3);
        // The title fills the tile width and is limited to one line with its text centred, so long
        // titles never wrap.
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(titleLp);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(12);
        titleView.setTextColor(0xFF222222);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleView);
    }

    public void setImage(String path) {
        int screenDensity = ResourceUtil.screenDensity;
        int iconSize = DimenUtil.dpToPx(36);
        // The file is decoded at the same 36dp size as the icon slot, and the returned bitmap is
        // set directly on the icon.
        Bitmap bitmap = BitmapLoader.decodeFile(path, iconSize, null, false);
        iconView.setImageBitmap(bitmap);
    }

    public void setText(String title) {
        titleView.setText(title);
    }
}
