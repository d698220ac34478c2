/*
 * A tip bubble made of two overlapping text views: a rotatable background view and a single-line
 * white text view, both 36dp high. setTipText only changes the text. setDirection mirrors the
 * padding, sizes the background from the current text and flips it, so it must run after the text
 * is set.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SideBarTipsView extends FrameLayout {
    // 背景气泡
    private TextView bubbleBody;
    // 提示的文字
    private TextView tipTextView;

    public SideBarTipsView(Context context) {
        super(context);
        bubbleBody = new TextView(context);
        int upHeight = DimenUtil.dpToPx(36f);
        // 宽度在 setDirection 中按文案长度设置
        addView(bubbleBody, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, upHeight));
        tipTextView = new TextView(context);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL);
        tipTextView.setTextColor(ResourceUtil.getColor("default_white"));
        tipTextView.setSingleLine();
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
        upHeight = DimenUtil.dpToPx(36f);
        addView(tipTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, upHeight));
    }

    public void setDirection(boolean direction) {
        // direction = true,向左，表示当前需要在left
        tipTextView.setPadding(DimenUtil.dpToPx(direction ? 20f : 12f), 0, DimenUtil.dpToPx(direction ? 12f : 20f), 0);
        // Width is an estimate of text size times character count plus 32dp. For example, 5
        // characters at 12dp give 60dp + 32dp = 92dp, in pixels.
        int width = (int) (tipTextView.getPaint().getTextSize() * tipTextView.getText().length());
        bubbleBody.getLayoutParams().width = width + DimenUtil.dpToPx(32f);
        bubbleBody.setBackgroundDrawable(ResourceUtil.getDrawable("sidebar_entry_tips_bg.9.png"));
        // True rotates the background 180°, mirroring it, and puts the wider 20dp padding on the
        // left instead of the right.
        bubbleBody.setRotation(direction ? 180f : 0);
        bubbleBody.setPadding(0, 0, 0, 0);
        bubbleBody.requestLayout();
    }

    public void setTipText(String text) {
        tipTextView.setText(text);
    }
}
