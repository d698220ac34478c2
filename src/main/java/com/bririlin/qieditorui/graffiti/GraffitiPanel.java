/*
 * A plain FrameLayout subclass adding only a context constructor, with no behaviour of its own.
 */
package com.bririlin.qieditorui.graffiti;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class GraffitiPanel extends FrameLayout {

    public GraffitiPanel(@NonNull Context context) {
        super(context);
    }
}
