/*
 * Adapts a value callback into an event: when onReceiveValue runs, it casts the value to Boolean,
 * then dispatches ANTI_THEFT_EXPORT with zero arguments and the stored anti-theft context.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;

import message.EventDispatcher;
import message.MessageIds;

public final class ExportCallbackWrapper implements com.bririlin.kmp.base.utils.ValueCallback2 {
    public final AntiTheftContext context;

    public ExportCallbackWrapper(AntiTheftContext antiTheftContext) {
        this.context = antiTheftContext;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast throws ClassCastException for any non-Boolean value, so the message is sent
        // only when a Boolean or null arrives.
        Boolean bool = (Boolean) obj;
        EventDispatcher.getInstance().sendMessage(MessageIds.ANTI_THEFT_EXPORT, 0, 0, this.context);
    }
}
