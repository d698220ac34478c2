/*
 * Shows a centered row with an icon and a bold, half-transparent caption, and fades it in and out
 * by animating the alpha of the whole view. The constructor builds the full view tree once. bind()
 * sets the caption, starts the HighlightLinearLayout that wraps it, and fades in; hide() fades
 * out. Each fade builds a fresh 300 ms AnimatorSet. The isHide flag changes as soon as a fade is
 * requested, not when it finishes.
 */
package com.brarelor.canvas.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

public class AICanvasLoadingView extends FrameLayout {

    /**
     * Horizontal row centered in this frame. The icon is added first and the text container
     * second, so the icon sits to the left of the caption.
     */
    private LinearLayout mContainer;

    private ImageView mSpinnerView;

    /**
     * Wraps the caption. Both bind() overloads call its start() before fading in.
     */
    private HighlightLinearLayout mTextContainer;

    private TextView mTextView;

    /**
     * Rebuilt on every show() or hide() call rather than reused, so each call's listener is
     * attached only to its own animation.
     */
    private AnimatorSet mShowAnimatorSet;
    private AnimatorSet mHideAnimatorSet;
    /**
     * Milliseconds, shared by the fade-in and the fade-out.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Set by hide() and cleared by show(), so isHide() reports whether the last request was to
     * hide.
     */
    private boolean isHide;

    public AICanvasLoadingView(@NonNull Context context) {
        super(context);
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mContainer.setLayoutParams(params);
        this.addView(mContainer);

        mSpinnerView = new ImageView(getContext());
        // The tint key follows the theme: "Icon_Black" in dark mode and "Icon_White" otherwise.
        // The caption below uses the same pairing at 0.5 alpha.
        if (ResourceUtil.isDarkMode()) {
            mSpinnerView.setImageDrawable(ResourceUtil.getIconDrawable("brarelor_canvas_tool_magic.png", "Icon_Black"));
        } else {
            mSpinnerView.setImageDrawable(ResourceUtil.getIconDrawable("brarelor_canvas_tool_magic.png", "Icon_White"));
        }
        // 20dp square with 10dp on the outer left. The text container gives 10dp on the outer
        // right, and both use 8dp above and below, so the row has even padding at both ends.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
        spinnerParams.rightMargin = DimenUtil.dp(6);
        spinnerParams.leftMargin = DimenUtil.dp(10);
        spinnerParams.topMargin = DimenUtil.dp(8);
        spinnerParams.bottomMargin = DimenUtil.dp(8);
        spinnerParams.gravity = Gravity.CENTER_VERTICAL;
        mSpinnerView.setLayoutParams(spinnerParams);
        mContainer.addView(mSpinnerView);

        mTextContainer = new HighlightLinearLayout(getContext());
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textContainerParams.gravity = Gravity.CENTER_VERTICAL;
        textContainerParams.rightMargin = DimenUtil.dp(10);
        textContainerParams.topMargin = DimenUtil.dp(8);
        textContainerParams.bottomMargin = DimenUtil.dp(8);
        mTextContainer.setLayoutParams(textContainerParams);
        mContainer.addView(mTextContainer);

        mTextView = new TextView(getContext());
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the caption is 14dp.
        mTextView.setTextSize(1, 14);
        if (ResourceUtil.isDarkMode()) {
            mTextView.setTextColor(ResourceUtil.getColorWithAlpha("Icon_Black", 0.5f));
        } else {
            mTextView.setTextColor(ResourceUtil.getColorWithAlpha("Icon_White", 0.5f));
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        // Typeface.create with a numeric weight exists only from API 28. Older devices fall back
        // to fake bold on the paint.
        if (Build.VERSION.SDK_INT >= 28) {
            mTextView.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false));
        } else {
            TextPaint paint = mTextView.getPaint(); // 获取TextView的画笔
            paint.setFakeBoldText(true); // 设置为加粗
        }
        mTextView.setLayoutParams(textParams);
        mTextContainer.addView(mTextView);
    }

    /**
     * Sets the caption, starts the highlight and fades in with no callback.
     */
    public void bind(String des) {
        mTextView.setText(des);
        mTextContainer.start();
        show();
    }

    /**
     * Same as bind(String), but the listener receives the fade-in animation's callbacks.
     */
    public void bind(String des, Animator.AnimatorListener listener) {
        mTextView.setText(des);
        mTextContainer.start();
        show(listener);
    }

    public void show() {
        show(null);
    }

    /**
     * Always animates from alpha 0, so calling this while the view is already shown makes it jump
     * to transparent and fade back in. isHide is cleared immediately.
     */
    public void show(Animator.AnimatorListener listener) {
        isHide = false;
        ObjectAnimator showAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        mShowAnimatorSet = new AnimatorSet();
        mShowAnimatorSet.play(showAlpha);
        mShowAnimatorSet.setDuration(ANIMATION_DURATION);
        if (listener != null) {
            mShowAnimatorSet.addListener(listener);
        }
        mShowAnimatorSet.start();
    }

    /**
     * Mirrors show(): fades alpha from 1 to 0 over 300 ms and sets isHide at once. Only alpha
     * changes, so the view keeps its place in the layout while transparent.
     */
    public void hide(Animator.AnimatorListener listener) {
        isHide = true;
        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        mHideAnimatorSet = new AnimatorSet();
        mHideAnimatorSet.play(hideAlpha);
        mHideAnimatorSet.setDuration(ANIMATION_DURATION);
        mHideAnimatorSet.addListener(listener);
        mHideAnimatorSet.start();
    }

    /**
     * Reports the last show() or hide() request, not whether a fade is still running.
     */
    public boolean isHide() {
        return isHide;
    }
}
