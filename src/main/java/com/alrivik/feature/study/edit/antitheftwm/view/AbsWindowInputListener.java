/*
 * Passes text confirmed in a WatermarkInputDialog to AbsAntiTheftWMWindow.onChangeTextEvent for
 * the held window. A cancel does nothing.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

public final class AbsWindowInputListener implements WatermarkInputDialog.InputListener {
    public final AbsAntiTheftWMWindow window;

    public AbsWindowInputListener(AbsAntiTheftWMWindow window) {
        this.window = window;
    }

    @Override
    public final void onConfirm(String text) {
        AbsAntiTheftWMWindow.onChangeTextEvent(this.window, text);
    }

    @Override
    public void onCancel() {
    }
}
