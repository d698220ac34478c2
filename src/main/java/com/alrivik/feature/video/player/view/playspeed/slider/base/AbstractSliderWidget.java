/*
 * Base for each slider part. It makes the three PlaybackListener callbacks no-ops, so a part
 * overrides only those it reacts to: the slider sends onBufferChanged on touch down,
 * onSpeedChanged on release and onControlChanged on each level change.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.base;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.playback.PlaybackListener;

public abstract class AbstractSliderWidget extends FrameLayout implements PlaybackListener {

    public AbstractSliderWidget(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onBufferChanged(int position) {

    }

    @Override
    public void onSpeedChanged(int position) {

    }

    @Override
    public void onControlChanged(int position, boolean isUserControl) {

    }

    /**
     * Called by the owning slider's applyStyles, and by some subclasses' constructors, to set
     * colours and backgrounds.
     */
    public abstract void applyStyle();

}
