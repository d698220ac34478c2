/*
 * When run, sends action 15 to the handler with a map whose KEY_FLAG entry is true. It does
 * nothing when constructed with a null handler.
 */
package com.talvovex.wellevex;

import action.ActionHandler;
import action.ActionKeys;

import java.util.HashMap;

public final class ActionDispatchRunnable implements Runnable {
    public final ActionHandler actionHandler;

    public ActionDispatchRunnable(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put(ActionKeys.KEY_FLAG, Boolean.TRUE);
        ActionHandler actionHandler = this.actionHandler;
        if (actionHandler != null) {
            actionHandler.handleAction(15, hashMap, null);
        }
    }
}
