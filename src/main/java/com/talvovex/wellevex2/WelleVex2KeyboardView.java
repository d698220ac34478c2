/*
 * Plain FrameLayout made clickable when built, so touches landing on it are consumed instead of
 * reaching views beneath.
 */
package com.talvovex.wellevex2;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

class WelleVex2KeyboardView extends FrameLayout {

    public WelleVex2KeyboardView(@NonNull Context context) {
        super(context);
        setClickable(true);
    }

}
