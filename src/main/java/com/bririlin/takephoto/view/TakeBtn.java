/*
 * Provides the camera's take-photo button as a FrameLayout that only sets the camera_take_btn
 * background, the same way in both constructors. It adds no children, listeners or drawing.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class TakeBtn extends FrameLayout {
    public TakeBtn(@NonNull Context context) {
        super(context);
        setBackgroundResource(R.drawable.camera_take_btn);
    }

    public TakeBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.camera_take_btn);
    }
}
