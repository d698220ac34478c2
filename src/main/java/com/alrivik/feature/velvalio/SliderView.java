package com.alrivik.feature.velvalio;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The slide strip of the input enhance bar (drag sideways to move the input cursor). While
 * disabled it ignores touches and is drawn faded.
 */
public class SliderView extends FrameLayout {

    public SliderView(Context context) {
        super(context);
    }

    public void setSlideViewEnabled(boolean enabled) {
        setEnabled(enabled);
        setClickable(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }
}
