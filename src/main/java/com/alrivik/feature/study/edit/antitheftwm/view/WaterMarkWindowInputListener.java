/*
 * Passes text confirmed in a WatermarkInputDialog to WaterMarkWindow.changeWatermarkText for the
 * held window. A cancel does nothing.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

public final class WaterMarkWindowInputListener implements WatermarkInputDialog.InputListener {
    public final WaterMarkWindow window;

    public WaterMarkWindowInputListener(WaterMarkWindow window) {
        this.window = window;
    }

    @Override
    public final void onConfirm(String text) {
        WaterMarkWindow.changeWatermarkText(this.window, text);
    }

    @Override
    public void onCancel() {
    }
}
