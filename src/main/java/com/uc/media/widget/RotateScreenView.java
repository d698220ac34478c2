/*
 * Shows a clickable icon whose bitmap depends on orientation: the "rotateScreen" image in
 * landscape and "rotateScreenHtoP" otherwise. The image is chosen in the constructor and again on
 * each configuration change, so the icon follows device rotation.
 */
package com.uc.media.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.bririlin.zaodian.R;
import com.uc.media.MediaBitmapCache;
import com.uc.media.util.BrightnessUtils;

/**
 * 旋转屏幕
 */
public final class RotateScreenView extends TransformListener {

    public RotateScreenView(Context context, View.OnClickListener l) {
        super(context);
        setId(R.animator.mtrl_fab_transformation_sheet_collapse_spec);

        // A null listener leaves the view without a click handler.
        if (l != null) {
            setOnClickListener(l);
        }

        if (BrightnessUtils.isLandscape(getContext())) {
            setImageBitmap(MediaBitmapCache.getCachedBitmap(getContext(), "rotateScreen"));
        } else {
            setImageBitmap(MediaBitmapCache.getCachedBitmap(getContext(), "rotateScreenHtoP"));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation is read again from the context rather than from newConfig.
        if (BrightnessUtils.isLandscape(getContext())) {
            setImageBitmap(MediaBitmapCache.getCachedBitmap(getContext(), "rotateScreen"));
        } else {
            setImageBitmap(MediaBitmapCache.getCachedBitmap(getContext(), "rotateScreenHtoP"));
        }
    }
}
