package com.alrivik.feature.integration.calveren.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The home page's slot for the integrate card: the card view and its style's background views go in
 * here.
 */
public class CalveRenWrapper extends FrameLayout {

    public CalveRenWrapper(Context context) {
        super(context);
    }
}
