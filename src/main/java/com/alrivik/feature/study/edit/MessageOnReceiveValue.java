/*
 * Casts the received value to Boolean, then, whatever its value, sends MSG_SCAN_TASK through the
 * event dispatcher with the stored ScanTaskBuilder as payload.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

import message.EventDispatcher;
import message.MessageIds;

import app.scan3.ScanTaskBuilder;

public final class MessageOnReceiveValue implements ValueCallback2 {
    public final ScanTaskBuilder payload;

    public MessageOnReceiveValue(ScanTaskBuilder scanTaskBuilder) {
        this.payload = scanTaskBuilder;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SCAN_TASK, 0, 0, this.payload);
    }
}
