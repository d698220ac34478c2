/*
 * Reacts to a dialog button press by sending a recorder state change of -2 for the stored recorder
 * id to the shared live chat dispatcher.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.alrivik.feature.livechat.AiLiveChatDispatcher;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int recorderId;

    public DialogClickListener2(int i) {
        this.recorderId = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only the action button triggers the dispatch; any other button index is ignored.
        if (i == ProDialog4.ID_BUTTON_ACTION) {
            AiLiveChatDispatcher.getInstance().dispatchRecorderStateChangeById(this.recorderId, -2);
        }
    }
}
