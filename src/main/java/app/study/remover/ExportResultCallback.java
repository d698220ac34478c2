/*
 * Adapts ValueCallback2 to the controller: each received value is cast to Boolean and passed with
 * the controller to PaintRemoveController2.onMemberStatusChanged.
 */
package app.study.remover;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class ExportResultCallback implements ValueCallback2 {
    public final PaintRemoveController2 controller;

    public ExportResultCallback(PaintRemoveController2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        PaintRemoveController2.onMemberStatusChanged(this.controller, (Boolean) obj);
    }
}
