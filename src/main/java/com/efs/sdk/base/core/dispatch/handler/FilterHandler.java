/*
 * Passes a packet on only when a marker-file mode is active or the event filter accepts its event
 * name. Otherwise the packet stops here.
 */
package com.efs.sdk.base.core.dispatch.handler;

import com.efs.sdk.base.core.config.filter.EventFilter;
import com.efs.sdk.base.core.logdata.LogPacket;
import com.efs.sdk.base.core.util.DebugBridge;

public final class FilterHandler extends Handler2 {
    @Override
    public final void handle(LogPacket packet) {
        if (DebugBridge.isIRMAMode() || EventFilter.getInstance().accept(packet.info.eventName)) {
            forward(packet);
        } else if (DebugBridge.hasDebugFlag()) {
            String str = packet.info.eventName;
        }
    }
}
