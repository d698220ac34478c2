package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the anti-theft watermark window for the prepared context once the page animation query
 * has answered (like BooleanMessageCallback, the boolean itself is not used).
 */
public final class AntiTheftCallback implements ValueCallback2<Boolean> {
    public final AntiTheftContext context;

    public AntiTheftCallback(AntiTheftContext context) {
        this.context = context;
    }

    @Override
    public final void onReceiveValue(Boolean enabled) {
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ANTI_THEFT_WINDOW, 0, 0, this.context);
    }
}
