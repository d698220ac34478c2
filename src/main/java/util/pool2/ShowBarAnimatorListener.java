/*
 * Animator listener that makes its view VISIBLE when the animation starts; the view is logged
 * first, and a null view is only logged.
 */
package util.pool2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.context2.Logger2;

public class ShowBarAnimatorListener extends AnimatorListenerAdapter {

    public View view;

    public ShowBarAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger2.i(view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

}
