/*
 * Draws a 195 dp tall tile with a centred icon and a bold label over a drawable background.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class MorePicItemView extends FrameLayout {
    public MorePicItemView(Context context) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(195)
        );
        setLayoutParams(layoutParams);
        // These margins are set on the same params object already passed to setLayoutParams, so
        // they take effect. The tile spans the parent width less 20 dp per side, with 7 dp above
        // and below.
        layoutParams.leftMargin = DimenUtil.dpToPx(20);
        layoutParams.rightMargin = DimenUtil.dpToPx(20);
        layoutParams.topMargin = DimenUtil.dpToPx(7);
        layoutParams.bottomMargin = DimenUtil.dpToPx(7);

        setBackgroundResource(R.drawable.screen_one_more_picture_bg);

        ImageView md = new ImageView(context);
        md.setImageResource(R.drawable.screen_one_more_pic_icon);
        LayoutParams icParams = new LayoutParams(DimenUtil.dpToPx(24),DimenUtil.dpToPx(24));
        icParams.gravity = Gravity.CENTER_HORIZONTAL;
        icParams.topMargin = DimenUtil.dpToPx(73);
        addView(md, icParams);

        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.MorePicItemView_30ddf9d5));
        textView.setTextSize(14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(0xff222222);
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // The label's bottom sits 72 dp above the tile bottom, which is 123 dp from the top. That
        // leaves room below the icon, which spans 73 to 97 dp from the top.
        layoutParams1.bottomMargin = DimenUtil.dpToPx(72);
        addView(textView, layoutParams1);

        setOnClickListener(v -> {});
    }

    public void setPreviewSubListener(ScreenPreviewSubItemListener listener) {
    }
}
