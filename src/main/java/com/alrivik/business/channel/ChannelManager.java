package com.alrivik.business.channel;

/** Remembers through which entry ("web", ...) the last link was opened, for the channel stats. */
public final class ChannelManager {
    private static volatile String entry;

    private ChannelManager() {
    }

    public static void setEntry(String value) {
        entry = value;
    }
}
