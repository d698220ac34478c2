package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A seek bar whose positions are whole sections (0 to max), used by the selfie filter menus. The
 * listener hears each section the thumb passes while dragging (toNext false), and the section it
 * stops on when the drag ends (toNext true).
 */
public class SectionSeekBar extends SeekBar {

    /** Told of each section the bar is moved to. */
    public abstract static class OnSeekListener {
        public abstract void onSeek(View target, int section, boolean toNext);
    }

    private OnSeekListener seekListener;

    public SectionSeekBar(Context context) {
        this(context, null);
    }

    public SectionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public SectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Positions set in code are not reported; only the user's moves are.
                if (fromUser && seekListener != null) {
                    seekListener.onSeek(SectionSeekBar.this, progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) {
                    seekListener.onSeek(SectionSeekBar.this, getProgress(), true);
                }
            }
        });
    }

    public void setOnSectionSeekBarChangeListener(OnSeekListener listener) {
        this.seekListener = listener;
    }
}
