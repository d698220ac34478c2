package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.View;

/**
 * The thin shadow line of a page layer's address bar: shown while the page is scrolled away from its top,
 * hidden at the top, drawn in the address bar's foreground color.
 */
public class BarShadowView extends View {

    public BarShadowView(Context context) {
        super(context);
    }

    /** The page scrolled to (l, t). */
    public void updateScroll(int l, int t) {
        setVisibility(t > 0 ? VISIBLE : GONE);
    }

    /** Same as updateScroll (the windows' second scroll callback). */
    public void onScrollChanged(int l, int t) {
        updateScroll(l, t);
    }

    public void setForegroundColor(int color) {
        setBackgroundColor(color);
    }
}
