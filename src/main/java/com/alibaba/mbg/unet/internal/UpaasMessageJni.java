package com.alibaba.mbg.unet.internal;

/**
 * A message of the push (upaas) channel that a received message is attached to; it keeps whether
 * the receiver asked for no acknowledgement.
 */
public class UpaasMessageJni {
    private boolean noAck;

    public void setNoAck(boolean noAck) {
        this.noAck = noAck;
    }

    public boolean isNoAck() {
        return noAck;
    }
}
