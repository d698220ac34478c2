/*
 * Small label-with-arrow bubble for the camera entrance. Text is shown either at once or after a
 * delay, followed by a 500 ms pop-in animation. Visibility goes through setVisibilityInternal,
 * which records the requested state instead of applying it while the bubble is suspended.
 * suspendBubble, restoreBubble and dismissBubble change that suspended state, and they do nothing
 * when a CMS switch turns the feature off. The pending delayed show is cancelled on each new
 * showBubble call and on dismiss.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.operation.CmsCameraEntranceData;
import com.ucweb.common.util.thread.ThreadManager;

public class CameraBubbleView extends LinearLayout {

    /**
     * Starting offsets for the pop-in: the bubble begins 20 dp to the left and 25 dp lower, and
     * the animation moves it back to zero.
     */
    private static final int bubbleOffsetX = ResourceUtil.dpToPx(-20);
    private static final int bubbleOffsetY = ResourceUtil.dpToPx(25);

    /**
     * Set from a CMS flag. While false, suspend and dismiss do nothing, while show and restore
     * still run.
     */
    private boolean enabled = true;
    /**
     * False while suspended. During that time, requested visibility is stored in savedVisibility
     * instead of being applied.
     */
    private boolean visibleByApp = true;

    /**
     * Visibility to apply when restoreBubble runs. It is captured on suspend and updated by
     * internal visibility requests made during suspension.
     */
    private int savedVisibility = View.GONE;

    private final TextView bubbleText;
    /**
     * When true, showBubble colours the background by source so each source can be told apart.
     */
    private boolean debuggable = false;

    public CameraBubbleView(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        bubbleText = new TextView(getContext());
        bubbleText.setFocusable(false);
        bubbleText.setTextSize(9);
        int radius = ResourceUtil.dpToPx(4f);
        bubbleText.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#FF2828FF")));
        bubbleText.setTextColor(Color.WHITE);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setPadding(ResourceUtil.dpToPx(4f), 0, ResourceUtil.dpToPx(4f), 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtil.dpToPx(20));
        lp.gravity = Gravity.CENTER;
        addView(bubbleText, lp);

        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(ResourceUtil.getDrawable("camera_bubble_arrow.png"));
        lp = new LinearLayout.LayoutParams(ResourceUtil.dpToPx(7), ResourceUtil.dpToPx(3));
        lp.leftMargin = ResourceUtil.dpToPx(4);
        addView(arrow, lp);

        // The bubble starts hidden until showBubble or the animation makes it visible.
        setVisibility(GONE);

        // The assignment happens whenever the posted task runs, so enabled stays true until then.
        // Any value other than "1", with "1" as the default, turns it off.
        ThreadManager.execute(() -> enabled = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_bubble_enable_block_show", "1")));
    }

    /**
     * Posted by showBubble for a delayed appearance and removed again on each new showBubble call
     * and on dismissBubble.
     */
    private final Runnable hideRunnable = () -> showWhenMeasured(this);

    /**
     * A bubble with no measured size yet gets a layout-change listener and a layout request
     * instead of starting an animation it cannot size. Otherwise the animation starts at once.
     */
    public static void showWhenMeasured(CameraBubbleView bubbleGroup) {
        if (bubbleGroup.getMeasuredWidth() <= 0 || bubbleGroup.getMeasuredHeight() <= 0) {
            bubbleGroup.addOnLayoutChangeListener(new WelleVex2WidgetHelper(bubbleGroup));
            bubbleGroup.requestLayout();
        } else {
            showImmediately(bubbleGroup);
        }
    }

    static void showImmediately(CameraBubbleView bubbleGroup) {
        bubbleGroup.showBubbleAnimation();
    }

    private void showBubbleAnimation() {
        // The bubble is hidden until the animation's start callback makes it visible, so no
        // full-size frame flashes first.
        setVisibilityInternal(GONE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            // For progress 0.25, translation X is 75% of -20 dp and Y is 75% of 25 dp, alpha is
            // 0.5, scale is 0.25 and rotation is -22.5 degrees.
            float left = bubbleOffsetX * (1 - progress);
            int tY = (int) (bubbleOffsetY * (1 - progress));
            // Alpha reaches full at the halfway point, while scale and rotation take the whole 500
            // ms.
            float alpha = Math.min(progress / 0.5f, 1);
            float scaleX = progress;
            float scaleY = progress;
            float rotation = (1 - progress) * -30;
            setAlpha(alpha);
            setScaleX(scaleX);
            setScaleY(scaleY);
            setRotation(rotation);
            setTranslationX((int) left);
            setTranslationY(tY);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is turned on through the internal setter, so a bubble suspended
                // mid-animation stays hidden. Alpha and rotation are then set to the first frame's
                // values.
                resetState();
                setAlpha(0f);
                setRotation(-30f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both snap every transform back to identity, so an interrupted
                // animation leaves no partial scale or rotation.
                resetState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetState();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            private void resetState() {
                setVisibilityInternal(VISIBLE);
                setScaleY(1);
                setScaleX(1);
                setAlpha(1);
                setRotation(0);
                setTranslationY(0);
                setTranslationX(0);
            }
        });
        animator.start();
    }


    /**
     * The current visibility is saved and the bubble is hidden through the base setter. Later
     * internal requests update only the saved value until restoreBubble.
     */
    public void suspendBubble() {
        if (!enabled) return;
        visibleByApp = false;
        savedVisibility = getVisibility();
        super.setVisibility(GONE);
    }

    /**
     * A full reset: the pending show is cancelled, suspension ends, the bubble text is cleared
     * through CameraBubbleManager, and the bubble is hidden with nothing left to restore.
     */
    public void dismissBubble() {
        if (!enabled) return;
        ThreadManager.removeRunnable(hideRunnable);
        visibleByApp = true;
        savedVisibility = GONE;
        CameraBubbleManager.clearBubbleText();
        super.setVisibility(GONE);
    }

    public void setVisibilityInternal(int visibility) {
        if (visibleByApp) {
            super.setVisibility(visibility);
        } else {
            savedVisibility = visibility;
        }
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    /**
     * The argument is not read. Only a suspended bubble is changed: it resumes and applies the
     * visibility recorded while it was suspended.
     */
    public void restoreBubble(@Nullable View checkView) {
        if (!visibleByApp) {
            visibleByApp = true;
            setVisibilityInternal(savedVisibility);
        }
    }

    /**
     * Returns false and hides the bubble for null or empty content. Otherwise it returns true,
     * either showing the text at once or keeping it hidden until hideRunnable runs hideInterval
     * milliseconds later.
     */
    public boolean showBubble(String content, boolean showByAnimation, long hideInterval, @CmsCameraEntranceData.SOURCE String source) {
        // Cancelling first means a rapid second call replaces the earlier delayed show instead of
        // stacking two animations.
        ThreadManager.removeRunnable(hideRunnable);
        if (TextUtils.isEmpty(content)) {
            this.setVisibilityInternal(GONE);
            return false;
        }
        if (debuggable) {
            if (TextUtils.equals(source, "ai_rec")) {
                int radius = ResourceUtil.dpToPx(4f);
                bubbleText.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.RED));
            } else if (TextUtils.equals(source, "deeplink")) {
                int radius = ResourceUtil.dpToPx(4f);
                bubbleText.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.BLACK));
            } else {
                int radius = ResourceUtil.dpToPx(4f);
                // Sources other than the two named ones get the same background colour that the
                // constructor sets.
                bubbleText.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#FF2828FF")));
            }
        }
        if (!showByAnimation) {
            this.setVisibilityInternal(VISIBLE);
            bubbleText.setText(content);
        } else {
            bubbleText.setText(content);
            this.setVisibilityInternal(GONE);
            ThreadManager.postDelayed(2, hideRunnable, hideInterval);
        }

        return true;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }
}
