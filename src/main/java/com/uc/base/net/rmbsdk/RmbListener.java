package com.uc.base.net.rmbsdk;

/**
 * Hears the state of the message channel: its state code on each change and the ping round trip.
 */
public interface RmbListener {
    void onChannelStateChange(int stateCode);

    void onPingRtt(int rtt);

    /** Channel details after a (re)connect; networkChanged tells whether the network switched meanwhile. */
    default void onChannelInfo(boolean networkChanged, String extra) {
    }

    /** A statistics record of the channel, by name with its parameters. */
    default void onStat(String statName, java.util.HashMap<String, String> statParams) {
    }
}
