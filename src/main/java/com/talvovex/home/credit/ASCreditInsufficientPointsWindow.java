package com.talvovex.home.credit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Transparent window pushed when a generation is refused for lack of credit points: a centred
 * card saying so, closed by its button (CreditInsufficientPointsClickListener) or dismiss(..),
 * which pops the window. The scene ("gen_effect", "gen_video") says which kind of generation was
 * refused.
 */
public class ASCreditInsufficientPointsWindow extends AbsWindow {

    /** Marker value CreditInsufficientPointsClickListener reads. */
    public static final int DEFAULT_VALUE = 0;

    private final String scene;

    public ASCreditInsufficientPointsWindow(Context context, String scene) {
        super(context);
        this.scene = scene;
        setTransparent(true);
        setEnableSwipeGesture(false);
        getLayerContainer().setBackgroundColor(0x80000000);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtil.dpToPx(24f);
        card.setPadding(padding, padding, padding, DimenUtil.dpToPx(16f));
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("OnPage_Bg_White1"));
        background.setCornerRadius(DimenUtil.dpToPx(16f));
        card.setBackground(background);

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ResourceUtil.getColor("Text_Black"));
        title.setText("积分不足");
        card.addView(title);

        TextView message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        message.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        message.setGravity(Gravity.CENTER);
        message.setText("gen_video".equals(scene) ? "当前积分不足，暂时无法生成视频" : "当前积分不足，暂时无法生成");
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DimenUtil.dpToPx(12f);
        card.addView(message, messageParams);

        TextView closeButton = new TextView(context);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setText("我知道了");
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(ResourceUtil.getColor("Text_Black"));
        buttonBackground.setCornerRadius(DimenUtil.dpToPx(20f));
        closeButton.setBackground(buttonBackground);
        closeButton.setOnClickListener(new CreditInsufficientPointsClickListener(this));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40f));
        buttonParams.topMargin = DimenUtil.dpToPx(20f);
        card.addView(closeButton, buttonParams);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(280f), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        getLayerContainer().addView(card, cardParams);
    }

    public String getScene() {
        return scene;
    }

    /** Pops this window (the top one) off the window stack. */
    public void dismiss(boolean animate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_ani", animate);
        EventDispatcher.getInstance().sendMessage(MessageIds.POP_WINDOW, 0, 0, bundle);
    }
}
