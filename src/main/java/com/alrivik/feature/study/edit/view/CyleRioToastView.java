/*
 * A text view that works as a transient toast: show fades the message in over 500 ms and schedules
 * hide 2500 ms later through ThreadManager, and hide fades it out over 500 ms before setting it
 * GONE. Both methods cancel any running alpha animation first, so a call always starts from a
 * known alpha. The showing flag is shared between them so that a fade-out that finishes after a
 * new show does not hide the new message.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.ucweb.common.util.thread.ThreadManager;

public class CyleRioToastView extends AppCompatTextView {

    public CyleRioToastView(Context context) {
        super(context);
    }

    public CyleRioToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyleRioToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Kept as one field so the pending hide can be found and removed when show is called again.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Interpolator interpolator = new LinearInterpolator();

    /**
     * Set by show and cleared by hide, then checked when the fade-out ends.
     */
    private boolean showing = false;

    public void hide() {
        showing = false;
        animate().cancel();
        setAlpha(1f);
        animate().alpha(0f).setDuration(500)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If show ran while the fade-out was playing, showing is true again and
                        // the view stays visible.
                        if (!showing) {
                            setVisibility(GONE);
                        }
                    }
                })
                .start();
    }

    public void show(String message) {
        animate().cancel();
        setAlpha(0f);
        showing = true;
        setVisibility(VISIBLE);
        animate().alpha(1f).setInterpolator(interpolator).setDuration(500).start();
        setText(message);
        // Removing before posting restarts the countdown: show at 0 ms and again at 2000 ms hides
        // at 4500 ms, not 2500 ms.
        ThreadManager.removeRunnable(hideRunnable);
        ThreadManager.postDelayed(2, hideRunnable, 2500);
    }
}
