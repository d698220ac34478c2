/*
 * Maps the brush-size seek bar to a stroke width in pixels, posts it to the view model with a
 * brush-size signal and shows the matching multiplier as "× n.n". Statistics are sent only when
 * the user releases the thumb, not on each progress change.
 */
package com.alrivik.feature.study.main.paint;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import com.alrivik.ui.resource.ResourceUtil;

import app.eraser.stats.EraserStatHelper;
import app.sysinfo.DimenUtil;

class PaintRemoveLevel3BottomPanelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PaintRemoveLevel3BottomPanel panel;

    PaintRemoveLevel3BottomPanelSeekListener(PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel) {
        this.panel = paintRemoveLevel3BottomPanel;
    }

    @Override
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        int screenWidth = ResourceUtil.screenWidth;
        // Sizes are 7, 21 and 63 dp, so the multiplier runs from about 0.3 at progress 0 up to 3.0
        // for the maximum size.
        int minSize = DimenUtil.dpToPx(7.0f);
        int defaultSize = DimenUtil.dpToPx(21.0f);
        int maxSize = DimenUtil.dpToPx(63.0f);
        // Progress 50 is the default size; each half scales linearly towards the min or max size.
        int size;
        float scale = 1.0f;
        if (i == 50) {
            size = defaultSize;
        } else if (i > 50) {
            // E.g. at a density where 21 dp is 63 px and 63 dp is 189 px, progress 75 gives
            // (189-63)*25/50+63 = 126 px, scale 2.0, shown as "× 2.0".
            size = (int) ((((float) ((maxSize - defaultSize) * (i - 50))) / 50.0f) + ((float) defaultSize));
            scale = ((float) size) / ((float) defaultSize);
        } else {
            // At the same density, progress 25 gives 21+(63-21)*25/50 = 42 px, scale about 0.67,
            // shown as "× 0.7".
            size = (int) (((float) minSize) + (((float) ((defaultSize - minSize) * i)) / 50.0f));
            scale = ((float) size) / ((float) defaultSize);
        }
        PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel = this.panel;
        PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getWidthLiveData().post(size);
        PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getBrushSizeSignal().post(null);
        // fromUser is not checked, so progress set from code also posts the width and the
        // brush-size signal.
        PaintRemoveLevel3BottomPanel.getStrokeWidthText(paintRemoveLevel3BottomPanel).setText("× " + String.format("%.1f", new Object[]{Float.valueOf(scale)}));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EraserStatHelper.reportBrushSizeClick(PaintRemoveLevel3BottomPanel.getRemoveParams(this.panel), PaintRemoveLevel3BottomPanel.getViewModel(this.panel).getSelectedTool());
    }
}
