package com.alrivik.feature.player.ui.center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

/**
 * Tip shown in the middle of the player when a download is asked for off Wi-Fi: a line saying the
 * download will use mobile data, and a button to go on anyway. The button's click goes to the
 * listener the center view passes in.
 */
public class WifiTipView extends LinearLayout {

    private final TextView tipsText;
    private final TextView actionButton;

    public WifiTipView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtil.dpToPxI(16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DimenUtil.dpToPxI(12));
        setBackground(bg);

        tipsText = new TextView(context);
        tipsText.setText("当前为非Wi-Fi网络，继续将消耗手机流量");
        tipsText.setTextColor(Color.WHITE);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
        tipsText.setGravity(Gravity.CENTER);
        addView(tipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        actionButton = new TextView(context);
        actionButton.setText("继续");
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
        actionButton.setGravity(Gravity.CENTER);
        int buttonPadding = DimenUtil.dpToPxI(16);
        actionButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(0x33FFFFFF);
        buttonBg.setCornerRadius(DimenUtil.dpToPxI(16));
        actionButton.setBackground(buttonBg);
        LayoutParams buttonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(32));
        buttonLp.topMargin = DimenUtil.dpToPxI(12);
        addView(actionButton, buttonLp);
    }

    public void setListener(@Nullable View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }
}
