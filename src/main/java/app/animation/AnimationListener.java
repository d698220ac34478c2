/*
 * Callback contract for learning when an Animator starts and when it ends.
 */
package app.animation;

import android.animation.Animator;

public interface AnimationListener {

    void onAnimationStart(Animator animation);

    void onAnimationEnd(Animator animation);
}
