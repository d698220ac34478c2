/*
 * Link in a singly linked handler chain; forward passes a packet to the next link or stops at the
 * tail.
 */
package com.efs.sdk.base.core.dispatch.handler;

import com.efs.sdk.base.core.logdata.LogPacket;

public abstract class Handler2 {
    public Handler2 next;

    public abstract void handle(LogPacket packet);

    final void forward(LogPacket packet) {
        if (this.next != null) {
            this.next.handle(packet);
        }
    }
}
