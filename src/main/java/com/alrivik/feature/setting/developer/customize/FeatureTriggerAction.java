/*
 * Developer action that sends MSG_FEATURE_TRIGGER through the EventDispatcher singleton and leaves
 * the handling to its listeners.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;
import app.message.MessageDef;
import message.EventDispatcher;

public final class FeatureTriggerAction implements ActionCallback {
    @Override
    public final void execute() {
        EventDispatcher.getInstance().sendMessage(MessageDef.MSG_FEATURE_TRIGGER);
    }
}
