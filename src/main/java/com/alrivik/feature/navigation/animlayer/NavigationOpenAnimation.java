package com.alrivik.feature.navigation.animlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;

/**
 * A widget leaves a folder: either the folder view shrinks toward where the widget lands
 * (startPosition, window x/y), or the dragged mirror drops onto the grid's last cell.
 */
public class NavigationOpenAnimation extends AbstractNavigationAnim {
    /** The folder view that shrinks away. */
    public View targetView;
    /** Window location of the cell the widget goes to. */
    public int[] startPosition;
    /** The drag that carried the widget out of the folder. */
    public WidgetDragAnimator navigationSource;
    /** The grid the widget drops into. */
    public LauncherGridView gridView;

    /** Runs the animation and tells the listener when it ends. */
    public void start(Animator.AnimatorListener listener) {
        if (listener != null) {
            addFinishAction(listener);
        }
        markStarted();
        start(false);
    }

    @Override
    public void start(boolean isReverse) {
        if (navigationSource != null && gridView != null) {
            dropIntoGrid();
            return;
        }
        final View target = targetView;
        if (target == null) {
            dispatchListener.onAnimationEnd(null);
            return;
        }
        int[] loc = new int[2];
        target.getLocationInWindow(loc);
        final float dx = startPosition == null ? 0f : startPosition[0] - (loc[0] + target.getWidth() / 2f);
        final float dy = startPosition == null ? 0f : startPosition[1] - (loc[1] + target.getHeight() / 2f);
        createAnimator(!isReverse);
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                target.setScaleX(p);
                target.setScaleY(p);
                target.setTranslationX(dx * (1f - p));
                target.setTranslationY(dy * (1f - p));
                target.setAlpha(p);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.GONE);
                target.setScaleX(1f);
                target.setScaleY(1f);
                target.setTranslationX(0f);
                target.setTranslationY(0f);
                target.setAlpha(1f);
                dispatchListener.onAnimationEnd(animation);
            }
        });
        animator.setDuration(200L);
        animator.start();
    }

    private void dropIntoGrid() {
        final WidgetDragAnimator drag = navigationSource;
        int count = gridView.getChildCount();
        View last = count == 0 ? null : gridView.getChildAt(count - 1);
        int left = last == null ? gridView.getPaddingLeft() : last.getLeft();
        int top = last == null ? gridView.getPaddingTop() : last.getTop();
        navigationSource = null;
        drag.animateTo(left, top, new Runnable() {
            @Override
            public void run() {
                dispatchListener.onAnimationEnd(null);
            }
        });
    }
}
