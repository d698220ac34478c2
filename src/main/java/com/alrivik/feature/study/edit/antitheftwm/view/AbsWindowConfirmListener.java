/*
 * Passes text confirmed in a WatermarkInputDialog to AbsAntiTheftWMWindow.onSetTextEvent for the
 * held window. A cancel does nothing.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

public final class AbsWindowConfirmListener implements WatermarkInputDialog.InputListener {
    public final AbsAntiTheftWMWindow window;

    public AbsWindowConfirmListener(AbsAntiTheftWMWindow window) {
        this.window = window;
    }

    @Override
    public final void onConfirm(String text) {
        AbsAntiTheftWMWindow.onSetTextEvent(this.window, text);
    }

    @Override
    public void onCancel() {
    }
}
