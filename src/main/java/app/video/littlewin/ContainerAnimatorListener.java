/*
 * Hides the little-window container when its fade-out animation ends or is cancelled, reaching the
 * view through the controller's static accessor.
 */
package app.video.littlewin;

import android.animation.Animator;
import android.view.View;

class ContainerAnimatorListener implements Animator.AnimatorListener {
    final FloatingLittleWinController controller;

    ContainerAnimatorListener(FloatingLittleWinController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FloatingLittleWinController.getLittleWinView(this.controller).getContainer().setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel hides too. onStateChanged cancels a pending fade before showing, and then sets
        // VISIBLE after this runs.
        FloatingLittleWinController.getLittleWinView(this.controller).getContainer().setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
