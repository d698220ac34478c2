/*
 * Turns seek bar progress into a brush width in pixels, posts it to the view model, and shows the
 * width as a multiple of the default size. The brush size stat is sent once, when the drag ends.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.eraser.stats.EraserStatHelper;
import app.sysinfo.DimenUtil;

class ScaleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AIToolsPaintBottomLayout owner;

    ScaleSeekBarListener(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int densityValue = ResourceUtil.sDensityValue;
        // 计算宽度
        int miniSize = DimenUtil.dpToPx(7f);
        int defaultSize = DimenUtil.dpToPx(21f);
        int maxSize = DimenUtil.dpToPx(63f);
        int size;
        float scale = 1f;
        // Progress 50 gives the default width, and each half maps linearly. For example, 0 gives
        // 7dp (× 0.3), 25 gives 14dp (× 0.7), 75 gives 42dp (× 2.0) and 100 gives 63dp (× 3.0),
        // with the pixel result truncated by the int cast.
        if (progress == 50) {
            size = defaultSize;
        } else if (progress > 50) {
            size = (int) (defaultSize + ((maxSize - defaultSize) * (progress - 50) / 50f));
            scale = size * 1f / defaultSize;
        } else {
            size = (int) (miniSize + ((defaultSize - miniSize) * progress / 50f));
            scale = size * 1f / defaultSize;
        }
        // fromUser is not checked, so changes made in code also post the width and a null file
        // value.
        AIToolsPaintBottomLayout.getViewModel(owner).getWidthLiveData().post(size);
        AIToolsPaintBottomLayout.getViewModel(owner).getFileLiveData().post(null);

        TextView textView = AIToolsPaintBottomLayout.getStrokeWidthText(owner);
        textView.setText("× " + String.format("%.1f", scale));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EraserStatHelper.reportBrushSizeClick(AIToolsPaintBottomLayout.getToolInfo(owner),
                AIToolsPaintBottomLayout.getViewModel(owner).getSelectedTool());
    }
}
