package com.veltatix.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slider of the editor menus (frame margin, padding, corner radius), 0..100. Progress changes go
 * to the {@link OnProgressChangeListener} with whether the user moved it; releasing the thumb
 * reports {@link OnProgressChangeListener#onTouchEnd()} (the menus save an undo record then).
 */
public class MagicProgress extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress, boolean fromUser);

        void onTouchEnd();
    }

    private OnProgressChangeListener onProgressChangeListener;

    public MagicProgress(Context context) {
        this(context, null);
    }

    public MagicProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MagicProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onProgressChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onTouchEnd();
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.onProgressChangeListener = listener;
    }
}
