/*
 * Image view that lets callers start or stop the animated drawable it currently shows, and stops
 * it when the view leaves the window. setAnimating and onDetachedFromWindow check the drawable's
 * type on each call, so they act on whatever drawable is set at that moment. isAnimatable tells
 * callers whether there is anything to animate.
 */
package com.alrivik.feature.searchpage;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

public class AnimatableImageView extends AppCompatImageView {

    public AnimatableImageView(Context context) {
        super(context);
    }

    public AnimatableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setAnimating(boolean animating) {
        try {
            if (animating) {
                // Start is skipped while the drawable is already running, so repeated calls do not
                // restart playback.
                if (getDrawable() instanceof Animatable && !((Animatable) getDrawable()).isRunning()) {
                    // An animated WebP restarts from its first frame, while other animatables
                    // resume through start.
                    if (getDrawable() instanceof WebpDrawable) {
                        ((WebpDrawable) getDrawable()).startFromFirstFrame();
                    } else {
                        ((Animatable) getDrawable()).start();
                    }
                }
            } else {
                // Stop is sent whether or not the drawable is running.
                if (getDrawable() instanceof Animatable) {
                    ((Animatable) getDrawable()).stop();
                }
            }
        } catch (Throwable e) {

        }
    }

    public boolean isAnimatable() {
        return getDrawable() instanceof Animatable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops playback so the drawable does not keep animating off screen.
        try {
            if (getDrawable() instanceof Animatable) {
                ((Animatable) getDrawable()).stop();
            }
        } catch (Throwable e) {

        }
    }
}
