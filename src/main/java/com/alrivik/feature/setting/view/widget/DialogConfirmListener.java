/*
 * Handles a dialog button click: it closes the dialog and consumes the click only when the pressed
 * button is ProDialog4.thirdSlotId, and returns false for any other button so that button stays
 * unhandled.
 */
package com.alrivik.feature.setting.view.widget;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogConfirmListener implements DialogClickListener {

    /**
     * 点击 thirdSlotId 对应的按钮时关闭dialog并消费该点击
     */
    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        if (buttonId == ProDialog4.thirdSlotId) {
            dialog.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
