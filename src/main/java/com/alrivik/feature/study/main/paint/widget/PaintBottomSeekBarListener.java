/*
 * Maps seek bar progress from 0 to 100 onto a stroke width in pixels, emits it to the view model
 * and shows it as a multiple of the default width; a brush-size statistic is sent when the drag
 * ends.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import app.eraser.stats.EraserStatHelper;
import app.sysinfo.DimenUtil;

class PaintBottomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PaintBottomLayout bottomLayout;

    PaintBottomSeekBarListener(PaintBottomLayout layout) {
        bottomLayout = layout;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int width;
        float ratio;
        int defaultWidth = DimenUtil.dpToPx(21.0f);
        int minWidth = DimenUtil.dpToPx(7.0f);
        int maxWidth = DimenUtil.dpToPx(63.0f);
        // 进度 50 为默认粗细，两侧分别线性过渡到最小/最大粗细
        if (progress == 50) {
            width = defaultWidth;
            ratio = 1f;
        } else if (progress > 50) {
            // Above 50 the width rises linearly toward 63dp; in dp terms progress 75 gives 21 + 42
            // × 25/50 = 42dp, a ratio of 2.0, and the int cast truncates the pixel value.
            width = (int) (defaultWidth + (maxWidth - defaultWidth) * (progress - 50) / 50.0f);
            ratio = width * 1.0f / defaultWidth;
        } else {
            // Below 50 the width falls linearly toward 7dp, so progress 0 gives about 7/21 of the
            // default, shown as × 0.3.
            width = (int) (minWidth + (defaultWidth - minWidth) * progress / 50.0f);
            ratio = width * 1.0f / defaultWidth;
        }
        PaintBottomLayout.getViewModel(bottomLayout).getWidthLiveData().emit(width);
        // Each width change also emits null on the file live data, right after the width.
        PaintBottomLayout.getViewModel(bottomLayout).getFileLiveData().emit(null);
        // %.1f follows the default locale, so the decimal separator can be a comma.
        PaintBottomLayout.getStrokeWidthText(bottomLayout).setText("× " + String.format("%.1f", ratio));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sent once per drag, on release, not on every progress step.
        EraserStatHelper.reportBrushSizeClick(PaintBottomLayout.getPaintListener(bottomLayout), PaintBottomLayout.getViewModel(bottomLayout).getSelectedTool());
    }
}
