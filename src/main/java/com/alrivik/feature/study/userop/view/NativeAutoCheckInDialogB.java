/*
 * Variant bubble that anchors to the first SKMainPageViewB found in the window's view tree. It
 * uses its own offsets, colours and sizes, and animates around a point 89dp from its left edge.
 * After being attached it also plays an entry animation that mirrors the exit: it grows from zero,
 * drops down from one height above and fades in over 400 ms, ahead of the inherited timed exit.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.meltabex.homepage.view.main.SKMainPageViewB;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.keyboard.StatusBarHelper;

public class NativeAutoCheckInDialogB extends NativeAutoCheckInDialog {

    public NativeAutoCheckInDialogB(Context context, boolean isVip, String text, AbsWindow anchor) {
        super(context, isVip, text, anchor);
    }

    private float getXPosition() {
        // Falls back to 1.0, the right edge, while the view is unmeasured, which also avoids
        // dividing by zero.
        float result = 1.0f;
        if (getMeasuredWidth() > 0) {
            // Turns a fixed 89dp into a fraction of the width: at density 2, 178 px / 356 px =
            // 0.5, the middle.
            result = ((float) DimenUtil.dp(89)) / getMeasuredWidth();
        }
        return result;
    }

    @Override
    protected ScaleAnimation createScaleAnimation() {
        // Shrinks to zero around the point getXPosition gives on the bottom edge; the pivot is
        // computed when the exit animation is built, not at construction.
        return new ScaleAnimation(
                1.0f,
                0,
                1.0f,
                0f,
                Animation.RELATIVE_TO_SELF,
                getXPosition(),
                Animation.RELATIVE_TO_SELF,
                1.0f
        );
    }

    @Override
    protected TranslateAnimation createTranslateAnimation() {
        // Keeps x fixed and rises by 0.88 of its own height, e.g. about 53 px for a bubble 60 px
        // tall.
        return new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.88f
        );
    }

    @Override
    protected LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = DimenUtil.dp(50);
        // At density 2 with a 48 px status bar, the top margin is 74 + 48 = 122 px.
        layoutParams.topMargin = DimenUtil.dp(37) + StatusBarHelper.getStatusBarHeight();
        return layoutParams;
    }

    @Override
    protected FrameLayout findAnchorView(ViewGroup anchor) {
        int childCount = anchor.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child is tested before its subtree is searched, so the walk is depth-first
            // pre-order and returns the first match in that order.
            if (anchor.getChildAt(i) instanceof SKMainPageViewB) {
                // Requires the match to be a FrameLayout, or the cast throws ClassCastException.
                return (FrameLayout) anchor.getChildAt(i);
            }

            if (anchor.getChildAt(i) instanceof ViewGroup) {
                FrameLayout anchorView = findAnchorView((ViewGroup) anchor.getChildAt(i));
                if (anchorView != null) {
                    return anchorView;
                }
            }
        }

        return null;
    }

    @Override
    protected void buildContent(boolean isVip, String text) {

        TextView tv = new TextView(getContext());
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextSize(12f);
        tv.setTextColor(0XFFFFB12B);
        tv.setText(text);
        // The 29dp right padding clears the 22dp icon plus its 4dp margin (26dp), which leaves
        // 3dp.
        tv.setPadding(DimenUtil.dp(10), DimenUtil.dp(6), DimenUtil.dp(29), DimenUtil.dp(6));
        GradientDrawable tvBgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0XFFFFFDF6, 0XFFFFFDE3});
        tvBgDrawable.setStroke(DimenUtil.dp(1), 0XFFFFF3A8);
        tvBgDrawable.setCornerRadius(DimenUtil.dp(7.54f));
        tvBgDrawable.setShape(GradientDrawable.RECTANGLE);
        tv.setBackground(tvBgDrawable);
        LayoutParams tvLP = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        tvLP.topMargin = DimenUtil.dp(14);
        addView(tv, tvLP);

        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_checkin_toast_bubble_b));
        FrameLayout.LayoutParams ivLP = new FrameLayout.LayoutParams(
                DimenUtil.dp(18),
                DimenUtil.dp(19)
        );
        ivLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        ivLP.leftMargin = DimenUtil.dp(81);
        ivLP.bottomMargin = DimenUtil.dp(16);
        // Added after the label, so the pointer draws over it, 81dp in from the left and 16dp
        // above the bottom.
        addView(iv, ivLP);

        View icon = new ImageView(getContext());
        LayoutParams iconLP = new LayoutParams(DimenUtil.dp(22), DimenUtil.dp(22));
        iconLP.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        iconLP.rightMargin = DimenUtil.dp(4);
        iconLP.bottomMargin = DimenUtil.dp(1);
        addView(icon, iconLP);
        if (isVip) {
            icon.setBackground(ResourceUtil.getDrawable(R.drawable.sk_sign_in_toast_vip));
        } else {
            icon.setBackground(ResourceUtil.getDrawable(R.drawable.sk_sign_in_toast_icon));
        }
    }

    @Override
    protected void onShown() {
        // INVISIBLE, unlike GONE, still takes part in measure and layout, so the hidden bubble can
        // still have a width for getXPosition.
        setVisibility(INVISIBLE);
        // Queued on thread 2 rather than run inline, so the pivot is computed later, when a
        // measured width may exist; without one it falls back to the right edge.
        ThreadManager.r(2, new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        0,
                        1.0f,
                        0,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        getXPosition(),
                        Animation.RELATIVE_TO_SELF,
                        1.0f
                );
                // Starts one of its own heights above its place and settles at 0, so the bubble
                // drops in.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0
                );
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(400);
                animationSet.setFillAfter(true);
                NativeAutoCheckInDialogB.this.startAnimation(animationSet);
                // Made visible only after the animation starts, so the first frame drawn is the
                // animation's start state, with scale 0 and alpha 0.
                setVisibility(VISIBLE);
            }
        });
    }
}
