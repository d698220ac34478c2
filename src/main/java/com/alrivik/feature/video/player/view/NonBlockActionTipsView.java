package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import app.sysinfo.DimenUtil;
import util.NetworkImageLoader;

/**
 * Non-blocking tips bar shown over the player while it keeps playing: a line of tips text followed by
 * one action (an optional icon or lottie and a short text) that reports clicks under its view id.
 */
public class NonBlockActionTipsView extends LinearLayout {

    private static final int DEFAULT_BG_COLOR = 0xCC222222;
    private static final int BORDER_COLOR = 0xFFFFE1A5;

    private final TextView tipsText;
    private final LinearLayout tipsAction;
    private final ImageView tipsActionIcon;
    private final LottieAnimationView tipsActionLottie;
    private final TextView tipsActionText;
    private final GradientDrawable background;

    public NonBlockActionTipsView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dpToPxI(12);
        setPadding(padding, DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(8));
        background = new GradientDrawable();
        background.setColor(DEFAULT_BG_COLOR);
        background.setCornerRadius(DimenUtil.dpToPxI(8));
        setBackground(background);

        tipsText = new TextView(context);
        tipsText.setSingleLine();
        tipsText.setTextColor(Color.WHITE);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(12));
        addView(tipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tipsAction = new LinearLayout(context);
        tipsAction.setGravity(Gravity.CENTER_VERTICAL);
        int actionPadding = DimenUtil.dpToPxI(8);
        tipsAction.setPadding(actionPadding, DimenUtil.dpToPxI(4), actionPadding, DimenUtil.dpToPxI(4));
        int iconSize = DimenUtil.dpToPxI(14);
        tipsActionIcon = new ImageView(context);
        tipsActionIcon.setVisibility(GONE);
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        iconLp.rightMargin = DimenUtil.dpToPxI(2);
        tipsAction.addView(tipsActionIcon, iconLp);
        tipsActionLottie = new LottieAnimationView(context);
        tipsActionLottie.setVisibility(GONE);
        tipsAction.addView(tipsActionLottie, new LayoutParams(iconSize, iconSize));
        tipsActionText = new TextView(context);
        tipsActionText.setSingleLine();
        tipsActionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(12));
        tipsAction.addView(tipsActionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams actionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionLp.leftMargin = DimenUtil.dpToPxI(8);
        addView(tipsAction, actionLp);
    }

    public TextView getTipsText() {
        return tipsText;
    }

    public void setTipsText(@Nullable String text) {
        tipsText.setText(text);
    }

    public void setTipsTitle(@Nullable String text, int color) {
        tipsText.setText(text);
        tipsText.setTextColor(color);
    }

    /** The action's text, the view id its clicks are reported under, and its text color. */
    public void setTipsActionText(@Nullable String text, int id, int color) {
        tipsActionText.setText(text);
        tipsActionText.setTextColor(color);
        tipsAction.setId(id);
    }

    /** A null drawable leaves the action without an icon. */
    public void setTipsActionDrawable(@Nullable Drawable drawable) {
        tipsActionLottie.cancelAnimation();
        tipsActionLottie.setVisibility(GONE);
        tipsActionIcon.setImageDrawable(drawable);
        tipsActionIcon.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public void setTipsActionIconUrl(@Nullable String url) {
        tipsActionLottie.cancelAnimation();
        tipsActionLottie.setVisibility(GONE);
        tipsActionIcon.setImageDrawable(null);
        tipsActionIcon.setVisibility(url != null ? VISIBLE : GONE);
        NetworkImageLoader.load(tipsActionIcon, url);
    }

    /** Plays a lottie (a url or an asset name) as the action icon, repeated {@code repeatCount} times. */
    public void setTipsActionLottie(@Nullable String lottie, int repeatCount) {
        if (lottie == null) {
            setTipsActionDrawable(null);
            return;
        }
        tipsActionIcon.setVisibility(GONE);
        if (lottie.startsWith("http")) {
            tipsActionLottie.setAnimationFromUrl(lottie);
        } else {
            tipsActionLottie.setAnimation(lottie);
        }
        tipsActionLottie.setRepeatCount(repeatCount);
        tipsActionLottie.setVisibility(VISIBLE);
        tipsActionLottie.playAnimation();
    }

    public void setTipsActionBgDrawable(@Nullable Drawable drawable) {
        tipsAction.setBackground(drawable);
    }

    /** Clicks on the action go to {@code listener}, with the id set by setTipsActionText. */
    public void setTipsAction(@Nullable OnClickListener listener) {
        tipsAction.setOnClickListener(listener);
    }

    /** Fills the bar with {@code color} and outlines it with a gold border {@code width} pixels wide (0 for none). */
    public void setBorder(int width, int color) {
        background.setColor(color);
        background.setStroke(width, BORDER_COLOR);
        setBackground(background);
    }

    public void setBackgroundDrawableColor(int color) {
        background.setColor(color);
        setBackground(background);
    }
}
