/*
 * A bare FrameLayout subclass with only the context constructor and no behaviour of its own.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class DynamicPreviewRectContainer extends FrameLayout{

    public DynamicPreviewRectContainer(@NonNull Context context) {
        super(context);
    }

}
