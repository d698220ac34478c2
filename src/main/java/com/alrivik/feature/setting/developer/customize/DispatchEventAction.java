/*
 * Menu action that sends MSG_DEV_ACTION through the shared EventDispatcher; whatever handles that
 * message does the actual work.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;
import message.EventDispatcher;
import message.MessageIds;

public final class DispatchEventAction implements ActionCallback {
    @Override
    public final void execute() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DEV_ACTION);
    }
}
