/*
 * Builds a fixed-look confirm button: a FrameLayout with the camera_confim_btn background and one
 * centered icon whose square size scales with Constants2.scale. Both constructors run the same
 * setup after the superclass is built.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

import assertion.Constants2;

public class ConfimBtn extends FrameLayout {
    private ImageView icon;

    public ConfimBtn(@NonNull Context context) {
        super(context);
        initView();
    }


    private void initView() {
        setBackgroundResource(R.drawable.camera_confim_btn);
        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.uapp_camera_confim_icon);

        // The icon edge is 24 times Constants2.scale, truncated to whole pixels; for example, a
        // scale of 2.5 gives a 60 px square.
        final int iconWh = (int) (24 * Constants2.scale);
        LayoutParams layoutParams = new LayoutParams(iconWh, iconWh);
        layoutParams.gravity = Gravity.CENTER;
        addView(icon, layoutParams);
    }

    public ConfimBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
