package com.alrivik.feature.webwindow.view;

import android.view.View;

/**
 * Scale-and-fade animations of bubbles: scale x, scale y and alpha each run from their first to
 * their second value around the given pivot; the listener is told when the animation ends.
 */
public class AnimationHelper {
    private static final long DURATION = 200L;
    private static final AnimationHelper INSTANCE = new AnimationHelper();

    private AnimationHelper() {
    }

    public static AnimationHelper getInstance() {
        return INSTANCE;
    }

    public void startAnimation(View view, int fromScaleX, int toScaleX, int fromScaleY, int toScaleY,
                               int fromAlpha, int toAlpha, int pivotX, int pivotY, final DismissListener listener) {
        if (view == null) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        view.animate().cancel();
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        view.setScaleX(fromScaleX);
        view.setScaleY(fromScaleY);
        view.setAlpha(fromAlpha);
        view.animate()
                .scaleX(toScaleX)
                .scaleY(toScaleY)
                .alpha(toAlpha)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                })
                .start();
    }
}
