/*
 * Seek bar used by the read-mode panel. It reports that it is never inside a scrolling container,
 * so AppCompatSeekBar begins dragging on touch down instead of waiting for the touch slop.
 */
package com.alrivik.feature.webwindow.readmodel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ReadModelSeekBar extends AppCompatSeekBar {
    @Override
    public boolean isInScrollingContainer() {
        return false;
    }

    public ReadModelSeekBar(Context context) {
        super(context);
    }

    public ReadModelSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadModelSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
