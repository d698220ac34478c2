/*
 * Shows a one-line tip in a rounded blue bubble with a 16dp close icon on its right, and a small
 * arrow image below it. The text comes from setTips, and the close action from
 * setOnCloseClickListener, which attaches the listener straight to the icon. As a PopupView it
 * returns itself as its view and leaves back presses unhandled.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class PopSingleTipsView extends LinearLayout implements PopupView {

    private final TextView tipsView;
    private final ImageView closeIcon;

    public PopSingleTipsView(Context context) {
        super(context);

        setOrientation(VERTICAL);

        LinearLayout container = new LinearLayout(context);

        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(12);
        // The wider 14dp left margin against 8dp elsewhere offsets the text from the bubble's
        // rounded left edge, and the close icon's own 8dp right margin balances the other side.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPxI(14);
        params.topMargin = DimenUtil.dpToPxI(8);
        params.rightMargin = DimenUtil.dpToPxI(8);
        params.bottomMargin = DimenUtil.dpToPxI(8);
        container.addView(tipsView, params);

        closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(ResourceUtil.getDrawable("edit_window_single_pop_tips_close.png"));
        LayoutParams params2 = new LayoutParams(
                DimenUtil.dpToPxI(16),
                DimenUtil.dpToPxI(16)
        );
        params2.rightMargin = DimenUtil.dpToPxI(8);
        params2.gravity = Gravity.CENTER_VERTICAL;
        container.addView(closeIcon, params2);

        final int radius = DimenUtil.dpToPxI(8);
        container.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, Color.parseColor("#3B45EF")));
        // The bubble wraps its content, so longer tip text widens it.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView arrowIcon = new ImageView(context);
        arrowIcon.setImageDrawable(ResourceUtil.getDrawable("edit_window_pop_tips_bottom_arraw.png"));
        // The arrow is a 10dp by 4dp image added after the bubble in the vertical root, so it sits
        // below the bubble at the left edge.
        addView(arrowIcon, new LayoutParams(DimenUtil.dpToPxI(10), DimenUtil.dpToPxI(4)));

        // Being clickable makes the card consume touches, so taps on the bubble do not reach the
        // views underneath it.
        setClickable(true);
    }

    /**
     * The listener goes directly on the icon, so a later call replaces the earlier one; taps
     * elsewhere on the bubble do not trigger it.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }

    @Override
    public void setPopViewControl(PopupViewControl control) {

    }

    public void setStateListener(PopupViewCallback callback) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean handleKeyBack() {
        return false;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * The text is shown as given; the wrap-content bubble resizes to fit it.
     */
    public void setTips(String str) {
        tipsView.setText(str);
    }
}
