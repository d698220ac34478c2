/*
 * Animator listener that hides its view with GONE when the animation ends; the view is logged
 * first, and a null view is only logged.
 */
package util.pool2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.context2.Logger2;

public class HideBarAnimatorListener extends AnimatorListenerAdapter {

    public View view;

    public HideBarAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger2.i(view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
