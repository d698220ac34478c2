package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Developer action "打印服务" of the camera settings: opens the print debug window, which the
 * developer controller shows on MSG_SHOW_PRINT_DEBUG_WINDOW.
 */
public class PrintDebugWindowAction implements ActionCallback {
    @Override
    public void onAction() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_PRINT_DEBUG_WINDOW);
    }
}
