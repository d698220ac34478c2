/*
 * A small native bubble made of a pointer image, a bold label on a rounded gradient background and
 * a vip or normal icon. It is placed at fixed offsets inside a FrameLayout found by searching the
 * given window's view tree. The constructor builds the content, runs the search and hides the
 * view. show attaches it, marks the shared showing flag, schedules a 400 ms shrink, drift and fade
 * on thread 2 after delayDismissTime, and then calls onShown. Subclasses change placement, look
 * and motion through the protected create, find, build and onShown methods.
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
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.keyboard.StatusBarHelper;

public class NativeAutoCheckInDialog extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Milliseconds that show waits before starting the exit animation; show reads it when
     * scheduling, so setDelayDismissTime must be called before show.
     */
    private long delayDismissTime = 3400;

    private FrameLayout anchorView;

    public NativeAutoCheckInDialog(Context context, boolean isVip, String text, AbsWindow anchor) {
        super(context);
        // buildContent and findAnchorView can be overridden and run from this constructor, so the
        // overrides run before any subclass field is assigned.
        buildContent(isVip, text);
        anchorView = findAnchorView(anchor);
        // Stays GONE, taking no space, until show makes it visible.
        setVisibility(GONE);
    }

    protected ScaleAnimation createScaleAnimation() {
        // Shrinks both axes from full size to zero around the bottom-right corner, at pivot 1.0,
        // 1.0 of its own size.
        return new ScaleAnimation(
                1.0f,
                0,
                1.0f,
                0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f
        );
    }

    protected TranslateAnimation createTranslateAnimation() {
        // Moves by minus its own width and height, so the bubble drifts up and left; e.g. a 200x60
        // px bubble ends 200 px left and 60 px up.
        return new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
    }

    protected LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = DimenUtil.dp(135);
        // Offsets the bubble below the status bar: at density 3 with a 72 px status bar, the top
        // margin is 135 + 72 = 207 px.
        layoutParams.topMargin = DimenUtil.dp(45) + StatusBarHelper.getStatusBarHeight();
        return layoutParams;
    }

    static FrameLayout getAnchorView(NativeAutoCheckInDialog dialog) {
        return dialog.anchorView;
    }

    protected FrameLayout findAnchorView(ViewGroup anchor) {
        // Depth-first walk that descends only into ViewGroup children and returns the first
        // non-null result of a nested call; NativeAutoCheckInDialogB's override adds a type test
        // that ends the search.
        int childCount = anchor.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (anchor.getChildAt(i) instanceof ViewGroup) {
                FrameLayout anchorView = findAnchorView((ViewGroup) anchor.getChildAt(i));
                if (anchorView != null) {
                    return anchorView;
                }
            }
        }

        return null;
    }

    protected void buildContent(boolean isVip, String text) {

        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_checkin_toast_bubble));
        LayoutParams ivLP = new LayoutParams(
                DimenUtil.dp(16),
                DimenUtil.dp(14)
        );
        // No gravity is set, so the pointer sits at the top-left, 14dp in from the left.
        ivLP.leftMargin = DimenUtil.dp(14);
        addView(iv, ivLP);

        TextView tv = new TextView(getContext());
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextSize(14f);
        tv.setTextColor(0xFFFF912B);
        tv.setText(text);
        // The 37dp right padding keeps the text clear of the 26dp icon and its 4dp right margin:
        // 26 + 4 = 30dp, which leaves 7dp to spare.
        tv.setPadding(DimenUtil.dp(10), DimenUtil.dp(4), DimenUtil.dp(37), DimenUtil.dp(4));
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{0xFFFFFEFD, 0xFFFFF7DC});
        drawable.setCornerRadius(DimenUtil.dp(8.55f));
        drawable.setShape(GradientDrawable.RECTANGLE);
        tv.setBackground(drawable);
        LayoutParams tvLP = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The 14dp top margin makes the wrap-content container at least 14dp taller than the
        // label, which leaves room for the pointer above it.
        tvLP.topMargin = DimenUtil.dp(14);
        addView(tv, tvLP);

        View icon = new android.widget.ImageView(getContext());
        LayoutParams iconLP = new LayoutParams(DimenUtil.dp(26), DimenUtil.dp(26));
        iconLP.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        iconLP.rightMargin = DimenUtil.dp(4);
        // Added last, so FrameLayout draws the icon over the right end of the label.
        addView(icon, iconLP);
        if (isVip) {
            icon.setBackground(ResourceUtil.getDrawable(R.drawable.sk_sign_in_toast_vip));
        } else {
            icon.setBackground(ResourceUtil.getDrawable(R.drawable.sk_sign_in_toast_icon));
        }
    }

    /**
     * The global showing flag is checked before attaching and set once attaching succeeds, so a
     * second bubble is skipped while one is marked as showing. If attaching fails, the error is
     * swallowed and nothing is scheduled.
     */
    public void show() {
        if (MeltaBexUserStatusHelper.isDialogShowing()) {
            return;
        }

        // Undoes the constructor's GONE before attaching.
        setVisibility(VISIBLE);
        try {
            anchorView.addView(this, createLayoutParams());
        } catch (Throwable ignored) {
            ignored.toString();
            return;
        }
        MeltaBexUserStatusHelper.markDialogShowing();
        ThreadManager.x(2, new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnimation = createScaleAnimation();
                TranslateAnimation translateAnimation = createTranslateAnimation();
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(400);
                // fillAfter keeps the final, fully faded state after the 400 ms run ends instead
                // of snapping back.
                animationSet.setFillAfter(true);
                animationSet.setAnimationListener(new DismissAnimationListener(NativeAutoCheckInDialog.this));
                NativeAutoCheckInDialog.this.startAnimation(animationSet);
            }
        }, delayDismissTime);
        // Runs after the timer is queued, so a subclass hook sees the view already attached.
        onShown();
    }

    protected void onShown() {

    }

    public void setDelayDismissTime(long time) {
        delayDismissTime = time;
    }

}
