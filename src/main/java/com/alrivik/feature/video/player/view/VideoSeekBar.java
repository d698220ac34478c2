package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Player seek bar. Its track is drawn from a themed drawable named by setDurationBgDrawableName,
 * reloaded on every onThemeChanged; changes are reported through OnBarChangeListener.
 */
public class VideoSeekBar extends SeekBar {

    public interface OnBarChangeListener {
        void onStartTrackingTouch();

        void onStopTrackingTouch();

        void onProgressChanged(int progress, boolean fromUser);
    }

    /**
     * The name panels implement; it is an OnBarChangeListener.
     */
    public interface BarChangeListener extends OnBarChangeListener {
    }

    private String durationBgDrawableName;

    public VideoSeekBar(Context context) {
        super(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null listener removes the current one.
     */
    public void setBarChangeListener(final OnBarChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch();
            }
        });
    }

    public void setDurationBgDrawableName(String drawableName) {
        durationBgDrawableName = drawableName;
        onThemeChanged();
    }

    /**
     * Reloads the track drawable for the current theme; without a name the default track stays.
     */
    public void onThemeChanged() {
        if (durationBgDrawableName == null) {
            return;
        }
        Drawable drawable = ResourceUtil.getDrawable(durationBgDrawableName);
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
    }
}
