/*
 * Animates a view's layout-params height down to zero over 200 ms with deceleration, then runs an
 * optional callback.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ViewCollapser {

    public void collapse(final View target, final Runnable endRunnable) {
        // Without a view or layout params nothing animates and endRunnable is not run. The start
        // height is the value stored in the params, not the measured height.
        if (target != null && target.getLayoutParams() != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(target.getLayoutParams().height, 0);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (target.getLayoutParams() != null) {
                        int value = (int) animation.getAnimatedValue();
                        target.getLayoutParams().height = value;
                        // Setting the same params object again requests a new layout, so the
                        // changed height shows on screen.
                        target.setLayoutParams(target.getLayoutParams());
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also fires after a cancel, so endRunnable runs in either
                    // case.
                    super.onAnimationEnd(animation);
                    if (endRunnable != null) {
                        endRunnable.run();
                    }
                }
            });
            valueAnimator.start();
        }
    }

}
