/*
 * Passes text confirmed in a WatermarkInputDialog to WaterMarkWindow.applyWatermarkText for the
 * held window. A cancel does nothing.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

public final class WaterMarkWindowConfirmListener implements WatermarkInputDialog.InputListener {
    public final WaterMarkWindow window;

    public WaterMarkWindowConfirmListener(WaterMarkWindow window) {
        this.window = window;
    }

    @Override
    public final void onConfirm(String text) {
        WaterMarkWindow.applyWatermarkText(this.window, text);
    }

    @Override
    public void onCancel() {
    }
}
