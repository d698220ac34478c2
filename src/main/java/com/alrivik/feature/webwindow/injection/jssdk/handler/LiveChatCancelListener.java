/*
 * Reports a dialog cancel as a recorder state change of -2 for one fixed request id, through the
 * shared AiLiveChatDispatcher instance.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.alrivik.feature.livechat.AiLiveChatDispatcher;

public final class LiveChatCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Set once at construction and sent unchanged on every cancel.
     */
    public final int requestId;

    public LiveChatCancelListener(int requestId) {
        this.requestId = requestId;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // Each cancel dispatches again.
        AiLiveChatDispatcher.getInstance().dispatchRecorderStateChangeById(this.requestId, -2);
    }
}
