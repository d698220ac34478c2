/*
 * Holds one WebRTC statistics record, a peer host string and ten long counters, and registers its
 * StatsType with StatsManager when the class loads. The constructor caps the host at 64
 * characters. getEncodedSize sums a fixed header, a StatsUtils length for the host and a digit
 * count for each counter, then caches the total. toMap gives every field a short key, and toString
 * formats the map under the webrtc_stats tag.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * WebRTC 统计
 */
public final class WebrtcStats extends StatsRecord {
    public static final StatsType WEBRTC_TYPE = new StatsType("webrtc_stats");

    public String peerHost;
    /**
     * Counters are stored exactly as passed, with no range checks, so negative values are kept.
     */
    public long channelVersion, channelActive, commandCount, dataOne, dataTwo, dataThree, dataFour, dataFive, channelPackets, channelDrops;

    public WebrtcStats(String peerHost, long channelVersion, long channelActive, long commandCount, long dataOne, long dataTwo, long dataThree, long dataFour, long dataFive, long channelPackets, long channelDrops) {
        this.channelVersion = channelVersion;
        this.channelActive = channelActive;
        this.commandCount = commandCount;
        this.dataOne = dataOne;
        this.dataTwo = dataTwo;
        this.dataThree = dataThree;
        this.dataFour = dataFour;
        this.dataFive = dataFive;
        this.channelPackets = channelPackets;
        this.channelDrops = channelDrops;
        // A 100-character host keeps its first 64 characters; null is kept as null and later
        // mapped to an empty string.
        this.peerHost = null != peerHost && peerHost.length() > 64 ? peerHost.substring(0, 64) : peerHost;
    }

    @Override
    public final StatsRecord copy() {
        // The copy goes back through the constructor, so the host cap is applied again; the host
        // is already within 64 characters, so nothing changes.
        return new WebrtcStats(peerHost, channelVersion, channelActive, commandCount, dataOne, dataTwo, dataThree, dataFour, dataFive, channelPackets, channelDrops);
    }

    @Override
    public final StatsType getType() {
        return WEBRTC_TYPE;
    }

    @Override
    public final int headerSize() {
        return 34;
    }

    @Override
    public final int getEncodedSize() {
        // The size is computed once while the cache is zero; any field set afterwards leaves the
        // cached size stale until reset.
        if (encodedSize == 0) {
            int size = headerSize();
            size += StatsUtils.stringLength(peerHost);
            size += StatsUtils.digitCount(channelVersion);
            size += StatsUtils.digitCount(channelActive);
            size += StatsUtils.digitCount(commandCount);
            size += StatsUtils.digitCount(dataOne);
            size += StatsUtils.digitCount(dataTwo);
            size += StatsUtils.digitCount(dataThree);
            size += StatsUtils.digitCount(dataFour);
            size += StatsUtils.digitCount(dataFive);
            size += StatsUtils.digitCount(channelPackets);
            size += StatsUtils.digitCount(channelDrops);
            encodedSize = size;
        }
        return encodedSize;
    }

    @Override
    public final void reset() {
        peerHost = null;
        // Zeroing encodedSize here makes the next getEncodedSize recompute instead of returning
        // the old total.
        channelVersion = channelActive = commandCount = dataOne = dataTwo = dataThree = dataFour = dataFive = channelPackets = channelDrops = 0;
        encodedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap m = new HashMap();
        m.put("_ph", (peerHost == null ? "" : peerHost));
        m.put("_cv", String.valueOf(channelVersion));
        m.put("_ca", String.valueOf(channelActive));
        m.put("_cmd", String.valueOf(commandCount));
        m.put("_d1", String.valueOf(dataOne));
        m.put("_d2", String.valueOf(dataTwo));
        m.put("_d3", String.valueOf(dataThree));
        m.put("_d4", String.valueOf(dataFour));
        m.put("_d5", String.valueOf(dataFive));
        m.put("_cp", String.valueOf(channelPackets));
        m.put("_cd", String.valueOf(channelDrops));
        return m;
    }

    @Override
    public final String toString() {
        return StatsRecord.format("webrtc_stats", toMap());
    }

    static {
        StatsManager.register(WEBRTC_TYPE);
    }

}
