package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Mask laid over the inline player while its video plays in the floating window: it hides the
 * stale frame and takes the touches, so the inline controls cannot be used meanwhile.
 */
public class VideoFloatingMaskView extends FrameLayout {

    private static final int MASK_COLOR = Color.BLACK;

    private boolean floatingMode;

    public VideoFloatingMaskView(Context context) {
        super(context);
        setClickable(true);
        onThemeChanged();
    }

    /** Shows the mask while the video is in the floating window and hides it otherwise. */
    public void setFloatingMode(boolean floating) {
        floatingMode = floating;
        setVisibility(floating ? VISIBLE : GONE);
    }

    public void onThemeChanged() {
        setBackgroundColor(MASK_COLOR);
    }
}
