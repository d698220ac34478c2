/*
 * Casts the received value to Boolean, ignores it, and sends MSG_EDIT_SESSION through the event
 * dispatcher with the stored edit session state as payload. A non-Boolean argument throws at the
 * cast.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

import edit.EditSessionState;

import message.EventDispatcher;
import message.MessageIds;

public final class BooleanMessageCallback implements ValueCallback2 {
    public final EditSessionState callbackPayload;

    public BooleanMessageCallback(EditSessionState editSessionState) {
        this.callbackPayload = editSessionState;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EDIT_SESSION, 0, 0, this.callbackPayload);
    }
}
