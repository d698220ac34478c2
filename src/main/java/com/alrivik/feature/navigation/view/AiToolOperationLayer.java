package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The layer over the launcher that AI tool operations (their animations and tips) are shown in. */
public class AiToolOperationLayer extends FrameLayout {
    public AiToolOperationLayer(Context context) {
        super(context);
        setClipChildren(false);
    }
}
