/*
 * Last link of the chain: hands each packet to the processor registered for its log type. It drops
 * the packet when the SDK is disabled, when body type 0 carries no bytes, or when no processor
 * matches.
 */
package com.efs.sdk.base.core.dispatch.handler;

import com.efs.sdk.base.core.processor.Processor;
import com.efs.sdk.base.core.processor.ProcessorRegistry;
import com.efs.sdk.base.core.processor.SdkConfig;
import com.efs.sdk.base.core.logdata.LogPacket;
import com.efs.sdk.base.core.logdata.LogPacketInfo;

public final class StorageHandler extends Handler2 {
    @Override
    public final void handle(LogPacket packet) {
        ProcessorRegistry registry = ProcessorRegistry.Holder.getInstance();
        if (!SdkConfig.getInstance().enabled) {
            // When disabled, the packet is dropped but the registry is marked pending.
            registry.pending = true;
            return;
        }
        LogPacketInfo info = packet.info;
        if (info.bodyType == 0 && (packet.bytes == null || packet.bytes.length == 0)) {
            return;
        }
        Processor processor = registry.processors.get(info.logType);
        if (processor != null) {
            processor.process(packet);
        }
    }
}
