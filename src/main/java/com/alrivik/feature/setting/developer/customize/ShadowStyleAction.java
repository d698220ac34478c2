package com.alrivik.feature.setting.developer.customize;

import message.EventDispatcher;
import message.MessageIds;

import devsetting.ActionCallback;

/**
 * "阴影样式" in the ShadowLayout group: opens the developer page of shadow samples
 * (DeveloperModelController shows ShadowLayoutWindow on MSG_SHOW_SHADOW_LAYOUT_WINDOW).
 */
public final class ShadowStyleAction implements ActionCallback {
    @Override
    public final void execute() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_SHADOW_LAYOUT_WINDOW);
    }
}
