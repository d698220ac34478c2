/*
 * Holds one child view that fills the frame and sizes the frame itself to fit either the video's
 * aspect ratio or a fixed ratio picked by scaleMode. The public video size, mode and flag fields
 * drive onMeasure, and setVisibility attaches the child only while the frame is enabled and
 * visible.
 */
package com.uc.media.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.media.util.MediaLog;

import java.util.HashSet;

public abstract class VideoSurfaceLayout extends FrameLayout implements SurfaceHost {
    public int videoWidth;
    public int videoHeight;
    public boolean visibilityEnabled;
    public boolean scaleModeEnabled;
    public final HashSet listeners = new HashSet();
    public int scaleMode = 1;
    public final View cw;

    public VideoSurfaceLayout(Context context, View cw) {
        super(context);
        MediaLog.debug("ucmedia.SurfaceProvider", "create " + cw);
        this.cw = cw;
        addView(cw, new FrameLayout.LayoutParams(-1, -1, 17));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float factor = 1.0f;
        // scaleMode counts only while scaleModeEnabled is set; otherwise mode 1, fit inside,
        // applies.
        int scaleMode = this.scaleModeEnabled ? this.scaleMode : 1;
        // An unknown size or mode 3 skips fitting: a 0 by 0 video measures with zero (UNSPECIFIED)
        // specs, and anything else passes the parent's specs through.
        if (this.videoHeight <= 0 || this.videoWidth <= 0 || scaleMode == 3) {
            if (this.videoWidth == 0 && this.videoHeight == 0) {
                super.onMeasure(0, 0);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // wv is the height that keeps the video's ratio at full width: a 1920 by 1080 video in
        // 1000 by 800 gives round(562.5) = 563.
        int wv = Math.round(((float) (this.videoHeight * width)) * 1.0f / this.videoWidth);
        // Mode 2 fills the space: in the example 563 < 800, so the width grows to 1422 and the
        // height stays 800.
        if (scaleMode == 2) {
            if (wv < height) {
                width = Math.round(this.videoWidth * height * 1.0f / this.videoHeight);
            } else {
                height = wv;
            }
        } else if (scaleMode != 1) {
            // Fixed height-to-width ratios: 3:4, 9:16 and 9:21
            switch (scaleMode) {
                case 4:
                    factor = 0.75f;
                    break;
                case 5:
                    factor = 0.5625f;
                    break;
                case 6:
                    factor = 0.42857143f;
                    break;
            }
            // Any other mode keeps factor 1, giving a square. For mode 5 in 1000 by 800, 563 fits,
            // so the height is 563; in 1000 by 400 the width becomes round(400 / 0.5625) = 711.
            float bf = ((float) width) * factor;
            if (Math.round(bf) > height) {
                width = Math.round(((float) height) / factor);
            } else {
                height = Math.round(bf);
            }
        } else if (wv > height) {
            width = Math.round(this.videoWidth * height * 1.0f / this.videoHeight);
        } else {
            height = wv;
        }
        // Both sizes are forced with EXACTLY (1073741824) whatever the parent's spec mode was.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, 1073741824), MeasureSpec.makeMeasureSpec(height, 1073741824));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    public final void setVisibility(int visibility) {
        // While visibilityEnabled is false the frame stays GONE (8), whatever value is requested.
        super.setVisibility(this.visibilityEnabled ? visibility : 8);
        View cw = this.cw;
        if (cw != null) {
            // The child is attached only when the frame is enabled and VISIBLE (0), and the parent
            // checks keep it from being added twice or removed when already detached.
            if (this.visibilityEnabled && visibility == 0) {
                if (cw.getParent() == null) {
                    addView(this.cw, new FrameLayout.LayoutParams(-1, -1, 17));
                }
            } else if (cw.getParent() != null) {
                removeView(this.cw);
            }
        }
    }
}
