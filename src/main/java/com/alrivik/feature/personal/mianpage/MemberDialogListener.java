/*
 * Stateless list-dialog handler that maps button 8 to a buy-SVIP message and button 9 to a buy-VIP
 * message.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.ui.prodialog.ListDialog;

import message.EventDispatcher;
import message.MessageIds;

public final class MemberDialogListener implements ListDialog.OnButtonClickListener {
    @Override
    public final void onButtonClick(int i) {
        // Any other button id is ignored.
        if (i == 8) {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_BUY_SVIP);
        } else if (i == 9) {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_BUY_VIP);
        }
    }
}
