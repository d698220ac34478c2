package com.alrivik.feature.setting.developer.customize;

import devmenu.ActionCallback;
import message.MessageDef;
import message.MessageDispatcher;

public final class FeatureTriggerAction implements ActionCallback {
    @Override
    public final void execute() {
        // Sends the message with no payload; whatever handles it decides what gets triggered.
        MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_FEATURE_TRIGGER);
    }
}
