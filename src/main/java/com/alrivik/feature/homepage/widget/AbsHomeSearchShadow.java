/*
 * FrameLayout base whose constructor calls the subclass's init right after the layout is
 * constructed.
 */
package com.alrivik.feature.homepage.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbsHomeSearchShadow extends FrameLayout {

    public AbsHomeSearchShadow(Context context) {
        super(context);
        init();
    }

    public abstract void init();
}
