/*
 * Draws a horizontal progress bar from two drawables supplied by the caller. The background fills
 * the measured area, and the progress drawable is cut in width to progress over maxProgress.
 * Nothing is drawn until the drawables are set, and setProgress triggers a redraw.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.framework.resources.Theme;
import com.uc.framework.resources.ThemeManager;

public class DownloadProgressBar extends View {
    private int maxProgress;
    private int height;
    private int width;
    private int progress;
    private Drawable progressBackgroundDrawable;
    private Drawable progressDrawable;

    public DownloadProgressBar(Context context) {
        super(context);
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Width and height start from the theme's default progress bar dimensions; onMeasure later
     * replaces them with the sizes from the measure specs.
     */
    private void init() {
        maxProgress = 100;
        progress = 0;
        width = 48;
        height = 48;
        Theme defaultTheme = ThemeManager.getInstance().getCurrentTheme();
        width = (int) defaultTheme.getDimension(R.dimen.download_mgmt_progressbar_width_default);
        height = (int) defaultTheme.getDimension(R.dimen.download_mgmt_progressbar_height_default);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (progressBackgroundDrawable != null) {
            progressBackgroundDrawable.setBounds(0, 0, width, height);
            progressBackgroundDrawable.draw(canvas);
        }
        if (progressDrawable != null) {
            // Integer math, multiplied before dividing: with progress 30, maxProgress 100 and
            // width 200, the bar is 6000 / 100 = 60 pixels wide.
            progressDrawable.setBounds(0, 0, (progress * width) / maxProgress, height);
            progressDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The spec sizes are taken whatever the spec mode, so the size or limit the parent passes
        // becomes the bar's size.
        width = MeasureSpec.getSize(widthSpec);
        height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Only stores the new maximum; the current progress is not rescaled and no redraw is
     * requested.
     */
    public void setMaxProgress(int max) {
        if (max != maxProgress) {
            maxProgress = max;
        }
    }

    public void setProgress(int value) {
        // Values outside 0 to maxProgress are dropped and the old progress stays; for example, 120
        // is ignored when the maximum is 100.
        if (value >= 0 && value <= maxProgress) {
            progress = value;
            invalidate();
        }
    }

    public void setProgressBackgroundDrawable(Drawable drawable) {
        progressBackgroundDrawable = drawable;
        invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        if (drawable != null) {
            int needRelayout = 0;
            int minimumHeight = drawable.getMinimumHeight();
            // When the current height is below the drawable's minimum height, it grows to that
            // height and a new layout is requested. A null drawable is ignored and the old one
            // stays.
            if (height < minimumHeight) {
                needRelayout = 1;
                height = minimumHeight;
            }
            if (needRelayout != 0) {
                requestLayout();
            }
            progressDrawable = drawable;
            invalidate();
        }
    }
}
