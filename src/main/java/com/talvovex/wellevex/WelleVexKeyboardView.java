/*
 * Frame layout that sets itself clickable, so it consumes touches that reach it.
 */
package com.talvovex.wellevex;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

class WelleVexKeyboardView extends FrameLayout {
    public WelleVexKeyboardView(@NonNull Context context) {
        super(context);
        setClickable(true);
    }
}
