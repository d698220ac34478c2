package com.uc.base.net.rmbsdk;

/**
 * Hears the state of the message channel: its state code on each change and the ping round trip.
 */
public interface RmbListener {
    void onChannelStateChange(int stateCode);

    void onPingRtt(int rtt);
}
