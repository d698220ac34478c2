/*
 * Overlay for a detail page with four states: hidden, loading, empty and error. Loading shows a
 * centered animation and three skeleton bars near the bottom, each with a gradient strip sweeping
 * left to right; empty and error hide the animation and show an icon, a message and a retry
 * button. setState sets visibility and starts or stops the sweep of every bar together. The text
 * setters only store strings, which appear on the next setState or showErrorTexts call. The
 * button, icon and message views are exposed so callers can attach handling.
 */
package com.talvovex.home.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvovex.xlist.XState;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.ExLottieView;

import app.sysinfo.DimenUtil;

public class ASDetailTipsView extends FrameLayout {

    /**
     * Defaults for the message and button texts; setErrorText and setRetryText replace the first
     * two, and emptyText has no setter.
     */
    private String errorText = "数据加载失败";
    private String retryText = "重试";
    private String emptyText = "暂无数据";

    private ExLottieView lottieView;
    private LinearLayout contentLayout;
    private ImageView iconView;
    private TextView textView;
    private TextView btnView;

    private LinearLayout placeholderContainer;

    public ASDetailTipsView(@NonNull Context context) {
        super(context);

        // Loads its frames from the given asset folder; sized 41 x 32 dp and centered in the
        // overlay.
        lottieView = new ExLottieView(getContext(), true, "lottie/ai_studio/pullrefresh/night/");
        LayoutParams rlp = new LayoutParams(DimenUtil.dpToPx(41f), DimenUtil.dpToPx(32f));
        rlp.gravity = Gravity.CENTER;
        addView(lottieView, rlp);

        {
            // Holds the icon, message and button stacked vertically and centered; shown only in
            // the empty and error states.
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER);
            rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.gravity = Gravity.CENTER;
            addView(contentLayout, rlp);
        }

        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getDrawable("as_tips_mosaic.png"));
        contentLayout.addView(iconView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(64f), DimenUtil.dpToPx(64f)));


        textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(0xFFFFFFFF);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 2 dp gap below the 64 dp icon.
        lp.topMargin = DimenUtil.dpToPx(2);
        contentLayout.addView(textView, lp);

        btnView = new TextView(getContext());
        btnView.setTextColor(0xFFFFFFFF);

        // A 20 dp radius with a 40 dp minimum height gives fully round ends at the minimum height;
        // the fill is white at 10% alpha.
        int radius = DimenUtil.dpToPx(20f);
        btnView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColorWithAlpha(0xFFFFFFFF, 0.1f)));
        btnView.setSingleLine();
        btnView.setGravity(Gravity.CENTER);
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        btnView.setMinHeight(DimenUtil.dpToPx(40f));
        btnView.setMinWidth(DimenUtil.dpToPx(80f));
        // 24 dp side padding with an 80 dp minimum width keeps short labels from giving a tiny
        // target.
        btnView.setPadding(DimenUtil.dpToPx(24f), 0, DimenUtil.dpToPx(24f), 0);
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(16f);
        contentLayout.addView(btnView, lp);

        // 加载占位图初始化
        {
            // Bottom-anchored stack of three skeleton bars with 20 dp side and 10 dp bottom
            // padding. Its visibility is never changed, so the bars also show, without a sweep, in
            // the empty and error states.
            placeholderContainer = new LinearLayout(getContext());
            placeholderContainer.setOrientation(LinearLayout.VERTICAL);
            placeholderContainer.setPadding(DimenUtil.dpToPx(20), 0, DimenUtil.dpToPx(20), DimenUtil.dpToPx(10));
            rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rlp.gravity = Gravity.BOTTOM;
            addView(placeholderContainer, rlp);

            {
                PlaceholderLayout layout = new PlaceholderLayout(getContext());
                layout.setRadius(DimenUtil.dpToPx(4));
                int r = DimenUtil.dpToPx(4);
                layout.setBackground(ResourceUtil.getRoundRectDrawable(r, r, r, r, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.15f)));
                LayoutParams plp = new LayoutParams(DimenUtil.dpToPx(95), DimenUtil.dpToPx(22));
                placeholderContainer.addView(layout, plp);
                // First bar, 95 x 22 dp: an 80 dp strip sweeps up to the bar's own 95 dp width.
                layout.setShineRange(DimenUtil.dpToPx(80), plp.width, 1000);
            }

            {
                PlaceholderLayout layout = new PlaceholderLayout(getContext());
                layout.setRadius(DimenUtil.dpToPx(4));
                int r = DimenUtil.dpToPx(4);
                layout.setBackground(ResourceUtil.getRoundRectDrawable(r, r, r, r, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.15f)));
                LayoutParams plp = new LayoutParams(DimenUtil.dpToPx(298), DimenUtil.dpToPx(17));
                plp.topMargin = DimenUtil.dpToPx(6);
                placeholderContainer.addView(layout, plp);
                // Second bar, 298 x 17 dp, 6 dp below the first: a 95 dp strip sweeps up to 298
                // dp.
                layout.setShineRange(DimenUtil.dpToPx(95), plp.width, 2000);
            }

            {
                PlaceholderLayout layout = new PlaceholderLayout(getContext());
                layout.setRadius(DimenUtil.dpToPx(12));
                int r = DimenUtil.dpToPx(12);
                layout.setBackground(ResourceUtil.getRoundRectDrawable(r, r, r, r, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.15f)));
                LayoutParams plp = new LayoutParams(DimenUtil.dpToPx(353), DimenUtil.dpToPx(45));
                plp.topMargin = DimenUtil.dpToPx(15);
                placeholderContainer.addView(layout, plp);
                // Third bar, 353 x 45 dp with 12 dp corners and a 15 dp gap: a 95 dp strip sweeps
                // up to 353 dp.
                layout.setShineRange(DimenUtil.dpToPx(95), plp.width, 2000);
            }

        }

        // Starts hidden; setShine(false) here also builds each bar's animator through getAnimator,
        // after setShineRange has already set the widths.
        setState(XState.Normal);
    }

    /**
     * Only PlaceholderLayout children are touched; all three bars are such children.
     */
    private void setShine(boolean isShine) {
        for (int i = 0; i < placeholderContainer.getChildCount(); i++) {
            View v = placeholderContainer.getChildAt(i);
            if (v instanceof PlaceholderLayout) {
                ((PlaceholderLayout) v).setShine(isShine);
            }
        }
    }

    public void setRetryText(String text) {
        retryText = text;
    }

    public void setErrorText(String text) {
        errorText = text;
    }

    /**
     * Normal hides the whole overlay without resetting the child views; each visible state sets
     * the animation and content visibility itself.
     */
    public void setState(XState state) {
        switch (state) {
            case Normal: {
                setVisibility(GONE);
                setShine(false);
                break;
            }
            case Loading: {
                setVisibility(VISIBLE);
                lottieView.setVisibility(VISIBLE);
                contentLayout.setVisibility(GONE);
                setShine(true);
                break;
            }
            // Empty and error differ only in the message; the button shows the retry text in both.
            case Empty: {
                setVisibility(VISIBLE);
                lottieView.setVisibility(GONE);
                contentLayout.setVisibility(VISIBLE);

                textView.setText(emptyText);
                btnView.setText(retryText);
                setShine(false);
                break;
            }
            case Error: {
                setVisibility(VISIBLE);
                lottieView.setVisibility(GONE);
                contentLayout.setVisibility(VISIBLE);

                textView.setText(errorText);
                btnView.setText(retryText);
                setShine(false);
                break;
            }
        }
    }

    /**
     * Reapplies the stored error and retry texts without changing visibility or sweep, for example
     * after setErrorText while already in the error state.
     */
    public void showErrorTexts() {
        textView.setText(errorText);
        btnView.setText(retryText);
    }

    public TextView getBtnView() {
        return btnView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Rounded frame holding a gradient strip that an endlessly repeating animator slides across it
     * by translation.
     */
    private static class PlaceholderLayout extends RoundedFrameLayout {

        private View shineView;
        private ValueAnimator animator;
        /**
         * Defaults; setShineRange replaces both values.
         */
        private int shineWidth = DimenUtil.dpToPx(80);
        // 如果值小于等于0，代表着宽度等于自身的宽
        private int shineTargetWidth = 0;

        public PlaceholderLayout(Context context) {
            super(context);

            shineView = new View(getContext());

            // With five stops and the middle three equal, the strip is flat 50% white across its
            // middle and fades only near its edges.
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    // 闪光颜色是渐变的，到两端的时候是全透明的
                    new int[]{0x00000000,
                            ResourceUtil.getColorWithAlpha(0xFFFFFFFF, 0.5f),
                            ResourceUtil.getColorWithAlpha(0xFFFFFFFF, 0.5f),
                            ResourceUtil.getColorWithAlpha(0xFFFFFFFF, 0.5f),
                            0x00000000});

            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            shineView.setBackground(gradientDrawable);
            // The strip is shineWidth wide and as tall as the bar.
            addView(shineView, new LayoutParams(shineWidth, LayoutParams.MATCH_PARENT));
        }

        /**
         * Builds the animator once and reuses it, but resets its range from the current fields on
         * every call, so a later setShineRange takes effect on the next start or cancel. Example:
         * shineWidth 80 dp and target 95 dp make the translation run from -80 dp, strip wholly
         * left of the bar, to 95 dp, strip wholly past its right edge.
         */
        private ValueAnimator getAnimator() {

            if (animator == null) {

                animator = ValueAnimator.ofInt(-shineWidth, shineTargetWidth);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // Each sweep lasts 1000 ms and then restarts from the left without end.
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                        // 动画值从负的闪光宽度开始，到目标宽度结束，从左到右进行闪光
                        shineView.setTranslationX((int) valueAnimator.getAnimatedValue());
                    }
                });
            }

            // A target of zero or less falls back to the measured width, which is 0 before the
            // first layout.
            animator.setIntValues(-shineWidth, shineTargetWidth <= 0 ? getMeasuredWidth() : shineTargetWidth);
            return animator;
        }

        /**
         * Changes the strip width and range without restarting a running sweep; the new range is
         * picked up by the next getAnimator call.
         */
        public void setShineRange(int shineWidth, int shineTargetWidth, long duration) {
            this.shineWidth = shineWidth;
            this.shineTargetWidth = shineTargetWidth;

            shineView.getLayoutParams().width = shineWidth;
            shineView.requestLayout();
            // A translation of minus the strip width puts the strip's right edge at the bar's left
            // edge, so nothing shows before the sweep.
            shineView.setTranslationX(-this.shineWidth);
        }

        public void setShine(boolean isShine) {
            if (isShine) {
                getAnimator().start();
            } else {
                // After cancelling, rewinding to time 0 sets the value back to -shineWidth through
                // the update listener, returning the strip to its hidden start position.
                getAnimator().cancel();
                getAnimator().setCurrentPlayTime(0);
            }
        }
    }
}
