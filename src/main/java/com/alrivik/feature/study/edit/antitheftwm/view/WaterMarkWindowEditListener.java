/*
 * Turns edits from WatermarkEditPanel into state changes. Each callback first raises a flag in the
 * window's AntiTheftContext that names the kind of edit, then pushes the new value into the view
 * model.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;

class WaterMarkWindowEditListener implements WatermarkEditPanel.EditListener {
    final AntiTheftViewModel viewModel;
    final WaterMarkWindow window;

    WaterMarkWindowEditListener(WaterMarkWindow window, AntiTheftViewModel atvm) {
        this.window = window;
        this.viewModel = atvm;
    }

    @Override
    public void onColorChanged(WatermarkEditPanel.ColorOption color) {
        WaterMarkWindow.getAntiTheftContext(this.window).setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_COLOR, true);
        // Only the option's color int is forwarded; its selected and dark flags stay with the
        // panel.
        this.viewModel.getAlpha().setValue(Integer.valueOf(color.getColor()));
    }

    @Override
    public void onAlphaChanged(int[] range, int value) {
        WaterMarkWindow.getAntiTheftContext(this.window).setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_ALPHA, true);
        this.viewModel.getWidth().postValue(Integer.valueOf(value));
    }

    @Override
    public void onSizeChanged(int[] range, int value) {
        WaterMarkWindow.getAntiTheftContext(this.window).setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_SIZE, true);
        this.viewModel.getHeight().postValue(Integer.valueOf(value));
    }
}
