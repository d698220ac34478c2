package com.alrivik.feature.navigation.animlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.navigation.view.NavigationWidget;

/**
 * Opens (and, reversed, closes) a folder: its background view grows from the folder widget's icon
 * to its own place in the container, fading in; the widget's icon stays hidden while it runs.
 */
public class FolderShowOrHideAnim extends AbstractNavigationAnim {
    /** The folder widget on the grid the folder opens from. */
    public NavigationWidget navigationWidget;
    /** The widget the folder closes onto, when it is not navigationWidget. */
    public NavigationWidget targetWidget;
    /** Keeps the widget's icon hidden after closing (the folder moved elsewhere). */
    public boolean keepSourceHidden;
    /** The folder's background view that is scaled. */
    public View sourceView;
    /** The folder's container. */
    public FrameLayout container;

    public void addAnimListener(Animator.AnimatorListener listener) {
        addFinishAction(listener);
    }

    public void addListener(Animator.AnimatorListener listener) {
        addFinishAction(listener);
    }

    @Override
    public void start(final boolean isReverse) {
        final NavigationWidget widget = targetWidget != null ? targetWidget : navigationWidget;
        final View target = sourceView;
        if (target == null || widget == null) {
            dispatchListener.onAnimationEnd(null);
            return;
        }
        Rect from = screenRect(widget.getIconBgView());
        Rect to = screenRect(target);
        final float scaleX = to.width() == 0 ? 1f : (float) from.width() / to.width();
        final float scaleY = to.height() == 0 ? 1f : (float) from.height() / to.height();
        final float dx = from.centerX() - to.centerX();
        final float dy = from.centerY() - to.centerY();
        widget.getIconBgView().setVisibility(View.INVISIBLE);
        createAnimator(isReverse);
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                target.setScaleX(scaleX + (1f - scaleX) * p);
                target.setScaleY(scaleY + (1f - scaleY) * p);
                target.setTranslationX(dx * (1f - p));
                target.setTranslationY(dy * (1f - p));
                target.setAlpha(p);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setScaleX(1f);
                target.setScaleY(1f);
                target.setTranslationX(0f);
                target.setTranslationY(0f);
                target.setAlpha(1f);
                if (isReverse && !keepSourceHidden) {
                    widget.getIconBgView().setVisibility(View.VISIBLE);
                }
                targetWidget = null;
                dispatchListener.onAnimationEnd(animation);
            }
        });
        animator.setDuration(250L);
        animator.start();
    }

    private static Rect screenRect(View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }
}
