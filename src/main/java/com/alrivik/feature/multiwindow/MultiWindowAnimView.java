/*
 * Overlay ViewGroup whose children are MirrorView copies of source views. It plays a staggered
 * enter animation that slides each mirror up from lower in the view to its source's translation
 * plus a vertical margin. The exit animation slides only the first mirror down to the bottom edge.
 * While any enter animator is still in the animators list, drawing is clipped above the bottom
 * toolbar band. When the last enter animator ends, the listener, which must be a
 * MultiWindowAnimEndCallback, hides the page's anim view, reveals the callback's listed views and
 * runs its onFinish.
 */
package com.alrivik.feature.multiwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.MirrorView;

import java.util.ArrayList;

public class MultiWindowAnimView extends ViewGroup {
    /**
     * Duration in milliseconds applied to every enter and exit animator.
     */
    private long animDuration = 300;
    /**
     * Enter animators that have not ended yet. A non-empty list means the enter animation is
     * running, and the end handler uses the list to detect the last animator to finish.
     */
    private ArrayList<Animator> animators = new ArrayList<>();
    /**
     * Height of the bottom band, used both for the enter start offset and for the clip in
     * dispatchDraw.
     */
    private int toolbarHeight;
    private int viewPagerMarginY;

    /**
     * This interface has no methods, and the enter end handler casts it to
     * MultiWindowAnimEndCallback, so only that class works as a listener.
     */
    public interface AnimEndListener {
    }

    public MultiWindowAnimView(Context context) {
        super(context);
        // A clickable view consumes the touches that land on it, so they do not reach views
        // underneath the overlay.
        setClickable(true);
        this.toolbarHeight = (int) ResourceUtil.getDimension(R.dimen.mutil_window_toolbar_height);
        this.viewPagerMarginY = (int) ResourceUtil.getDimension(R.dimen.multi_window_viewpager_margin_y);
    }

    /**
     * Only enter animators are ever added to the list, so the exit animation never counts as
     * running.
     */
    private boolean isRunningEnterAnimation() {
        return this.animators.size() > 0;
    }

    /**
     * Every child must be a MirrorView whose source view is already laid out. Start delays grow
     * from 120 ms for the first child to 170 ms, 220 ms and so on.
     */
    public void playEnterAnimation(final AnimEndListener animEndListener) {
        long delay;
        delay = 70;
        for (int i = 0; i < getChildCount(); i++) {
            final MirrorView mirrorView = (MirrorView) getChildAt(i);
            final View sourceView = mirrorView.getSourceView();
            // Example: with a measured height of 1000, a toolbar height of 100, a source y of 200
            // and a source translation of 30, max is 700 and startY is 730. The offset is clamped
            // to 0 when the source sits below the toolbar line.
            int max = Math.max(0, (int) (getMeasuredHeight() - this.toolbarHeight - sourceView.getY()));
            final int startY = max + ((int) sourceView.getTranslationY());
            final int translationY = (int) sourceView.getTranslationY() + this.viewPagerMarginY;
            mirrorView.setTranslationY(startY);
            mirrorView.setScaleX(sourceView.getScaleX());
            mirrorView.setScaleY(sourceView.getScaleY());
            // The pivot is at the top center, so the copied scale keeps the mirror's top edge
            // fixed and the mirror centered horizontally.
            mirrorView.setPivotX(getMeasuredWidth() / 2);
            mirrorView.setPivotY(0.0f);
            final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            // each mirror view starts a little later than the previous one
            delay += 50;
            animator.setStartDelay(delay);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    int to = translationY;
                    int from = startY;
                    // Linear interpolation in whole pixels. For example, from 730 to 40 at a value
                    // of 0.5 gives 385.
                    mirrorView.setTranslationY((int) ((floatValue * (to - from)) + from));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator endedAnimator) {
                    // Each animator removes itself when it ends, so only the animator that empties
                    // the list fires the callback.
                    MultiWindowAnimView.this.animators.remove(animator);
                    if (MultiWindowAnimView.this.animators.size() == 0) {
                        AnimEndListener listener = animEndListener;
                        if (listener != null) {
                            MultiWindowAnimEndCallback pageListener = (MultiWindowAnimEndCallback) listener;
                            // 8 is View.GONE and 0 is View.VISIBLE. The page's anim view is
                            // hidden, and each non-null listed view that is not yet visible is
                            // shown.
                            MultiWindowPage.getAnimView(pageListener.page).setVisibility(8);
                            for (int index = 0; index < pageListener.list.size(); index++) {
                                View view = (View) pageListener.list.get(index);
                                if (view != null && view.getVisibility() != 0) {
                                    view.setVisibility(0);
                                }
                            }
                            // onFinish is optional and runs last, after the visibility changes.
                            Runnable runnable = pageListener.onFinish;
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                }
            });
            animator.setDuration(this.animDuration);
            animator.start();
            this.animators.add(animator);
        }
    }

    /**
     * Only the first child is animated. Its animator is not added to the list, so it triggers
     * neither the clip nor an end callback. Its top slides from the source translation down to the
     * view's measured height.
     */
    public void playExitAnimation() {
        if (getChildCount() > 0) {
            final MirrorView mirrorView = (MirrorView) getChildAt(0);
            final View sourceView = mirrorView.getSourceView();
            final int translationY = (int) sourceView.getTranslationY();
            final int measuredHeight = getMeasuredHeight();
            mirrorView.setTranslationY(translationY);
            mirrorView.setScaleX(sourceView.getScaleX());
            mirrorView.setScaleY(sourceView.getScaleY());
            mirrorView.setPivotX(getMeasuredWidth() / 2);
            mirrorView.setPivotY(0.0f);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    int endY = measuredHeight;
                    int startY = translationY;
                    mirrorView.setTranslationY((int) ((floatValue * (endY - startY)) + startY));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator endedAnimator) {
                }
            });
            animator.setDuration(this.animDuration);
            animator.start();
        }
    }

    @Override // android.view.ViewGroup
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring keeps the clip from carrying over into later drawing.
        canvas.save();
        if (isRunningEnterAnimation()) {
            // While the enter animation runs, the bottom toolbarHeight band is excluded, so
            // mirrors rising from below stay hidden until they pass above it.
            canvas.clipRect(0, 0, getWidth() + 0, getHeight() - this.toolbarHeight);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override // android.view.ViewGroup
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every child is laid out at the top edge; the translations set by the
        // animations place it.
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            childAt.layout(0, 0, childAt.getMeasuredWidth(), childAt.getMeasuredHeight());
        }
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's size from the specs, and that measured height feeds the animation
        // offsets. The children are then measured against the same specs and their own layout
        // params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
}
