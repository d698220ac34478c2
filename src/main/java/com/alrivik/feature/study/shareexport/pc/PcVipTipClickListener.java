/*
 * Forwards a click on a row's VIP banner to the dialog's callback as onVipTipClicked, passing the
 * type of the row the listener was built for.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.view.View;

class PcVipTipClickListener implements View.OnClickListener {
    final SendToPCSelectDialog dialog;
    final SendToPCSelectDialog.PcItem item;

    PcVipTipClickListener(SendToPCSelectDialog dialog, SendToPCSelectDialog.PcItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        // The callback may be null because setCallback is optional. In that case the click does
        // nothing.
        if (SendToPCSelectDialog.getCallback(dialog) != null) {
            SendToPCSelectDialog.getCallback(dialog).onVipTipClicked(item.type);
        }
    }
}
