/*
 * Places tip views over a `HomePage2` host inside a full-size pop layer. `showTips` adds the layer
 * to the host if it is not already there, puts the tip in the layer's content frame, and positions
 * it against an anchor view. If sizes are not yet measured, positioning waits for the first
 * layout. `hideTips` removes the tip and detaches the layer. The inner layer drives the content
 * frame's alpha, scale and translation through `PopLayer2`. `resetTransform` restores default
 * transforms on every attach and detach, so animation state never carries from one showing to the
 * next.
 */
package com.alrivik.feature.homepage.toolbartips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.HomePage2;
import com.alrivik.feature.homepage.PopLayer2;

import tips.view.TipsMarker;
import tips.view.TipsView;

public class HomePageLayerContainer implements TipsMarker {

    private final HomePage2 layerHost;
    private final HomePagePopLayerImpl popLayer;

    public HomePageLayerContainer(Context context, HomePage2 layerHost) {
        this.layerHost = layerHost;
        this.popLayer = new HomePagePopLayerImpl(context);
    }

    /**
     * Converts the anchor's window position into the layer's own coordinates by subtracting the
     * layer's window origin. For example, an anchor at (300, 1800) in a layer at (0, 100) gives
     * (300, 1700). It then passes the anchor's measured size and the layer's measured size to
     * `setBounds`.
     */
    private void positionTips(View anchor, TipsView tipsView) {
        int anchorInWindow[] = new int[2];
        anchor.getLocationInWindow(anchorInWindow);
        int containerInWindow[] = new int[2];
        popLayer.getLocationInWindow(containerInWindow);
        tipsView.setBounds(anchorInWindow[0] - containerInWindow[0],
                anchorInWindow[1] - containerInWindow[1],
                anchor.getMeasuredWidth(),
                anchor.getMeasuredHeight(),
                popLayer.getMeasuredWidth(),
                popLayer.getMeasuredHeight());
    }

    public void hideTips(TipsView tipsView) {
        popLayer.removeTipsView(tipsView);
        // The layer is reset and removed only while it is a child of the host, so a repeated
        // `hideTips` only removes the tip view.
        if (popLayer.getParent() == layerHost) {
            popLayer.resetTransform();
            layerHost.removeLayer(popLayer);
        }
    }

    public void showTips(View anchor, TipsView tipsView) {
        // `getView()` returns the layer itself, so this is the same parent check that `hideTips`
        // makes.
        if (popLayer.getView().getParent() != layerHost) {
            popLayer.resetTransform();
            layerHost.addLayer(0, popLayer);
        }
        popLayer.setTipsView(tipsView);
        // position after layout when sizes are not known yet
        if (popLayer.getMeasuredWidth() > 0 && tipsView.getView().getMeasuredWidth() > 0) {
            positionTips(anchor, tipsView);
        } else {
            // A one-shot listener: it positions the tip on the first layout change and then
            // unregisters itself, so later layouts do not move the tip again.
            tipsView.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    positionTips(anchor, tipsView);
                    tipsView.getView().removeOnLayoutChangeListener(this);
                }
            });
            // Forces a layout pass so that the listener above actually fires.
            tipsView.getView().requestLayout();
        }
    }

    /**
     * A full-size layer holding one content frame that sits at the bottom. Tip views go into that
     * content frame, and all transforms and fades act on the frame rather than on the layer.
     */
    private static class HomePagePopLayerImpl extends FrameLayout implements PopLayer2 {

        private final FrameLayout content;
        private ValueAnimator animator;

        public HomePagePopLayerImpl(@NonNull Context context) {
            super(context);
            content = new FrameLayout(context);
            // The content frame spans the full width, wraps its height, and sits at the bottom of
            // the layer.
            LayoutParams contentLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLp.gravity = Gravity.BOTTOM;
            addView(content, contentLp);
        }

        public void resetTransform() {
            // Cancelling a fade-out also runs its end listener, which hides the content. The
            // `VISIBLE` call that follows must therefore come after the cancel to undo that.
            if (animator != null) {
                animator.cancel();
            }
            content.setVisibility(View.VISIBLE);
            content.setTranslationY(0);
            content.setAlpha(1);
            content.setScaleX(1);
            content.setScaleY(1);
        }

        @Override
        public void setContentAlphaAndScale(float alpha, float scale) {
            content.setAlpha(alpha);
            content.setScaleX(scale);
            content.setScaleY(scale);
        }

        @Override
        public void setContentTranslationY(float translateY) {
            content.setTranslationY(translateY);
        }

        @Override
        public void setContentScale(float scale) {
            content.setScaleX(scale);
            content.setScaleY(scale);
        }

        @Override
        public void fadeIn(long duration) {
            animateAlpha(1f, duration);
            // Visibility is set right away, so content hidden by an earlier fade-out is shown
            // while its alpha rises.
            content.setVisibility(View.VISIBLE);
        }

        @Override
        public void fadeOut(long duration) {
            animateAlpha(0f, duration);
            // The listener is attached to the animator that `animateAlpha` just created. It hides
            // the content when this fade ends or is cancelled, since `ValueAnimator.cancel()` also
            // fires `onAnimationEnd`.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    content.setVisibility(View.INVISIBLE);
                }
            });
        }

        private void animateAlpha(float targetAlpha, long duration) {
            // Only one alpha animation runs at a time. The new one starts from the current alpha,
            // so a fade-out cancelled at 0.4 becomes a fade-in from 0.4 to 1.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(content.getAlpha(), targetAlpha);
            animator.setDuration(duration);
            animator.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                content.setAlpha(alpha);
            });
            animator.start();
        }

        @NonNull
        @Override
        public ViewGroup getView() {
            return this;
        }

        public void setTipsView(TipsView tipsView) {
            // The frame is cleared unless this tip view is already its only child, which keeps at
            // most one tip in the content frame.
            if (content.getChildCount() != 1 || tipsView.getView().getParent() != content) {
                content.removeAllViews();
            }
            if (tipsView.getView().getParent() != content) {
                // A view can have only one parent, and `addView` throws `IllegalStateException`
                // otherwise, so the tip is first detached from any other parent.
                if (tipsView.getView().getParent() instanceof ViewGroup) {
                    // remove before add to content
                    ((ViewGroup) tipsView.getView().getParent()).removeView(tipsView.getView());
                }
                LayoutParams viewLayoutParam = tipsView.getViewLayoutParam();
                // Without its own layout params, the tip wraps its content.
                if (viewLayoutParam == null) {
                    viewLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                content.addView(tipsView.getView(), viewLayoutParam);
            }
        }

        public void removeTipsView(TipsView tipsView) {
            // Null-safe, and removes the view only when it sits in this layer's content frame.
            if (tipsView != null && tipsView.getView().getParent() == content) {
                content.removeView(tipsView.getView());
            }
        }
    }
}
