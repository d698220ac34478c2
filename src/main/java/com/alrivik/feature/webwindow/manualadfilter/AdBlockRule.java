package com.alrivik.feature.webwindow.manualadfilter;

/**
 * One manual ad-block rule set of a host: where it came from, when it was made and last changed,
 * how many rules it holds and how often they blocked, and the id it is synced under.
 */
public class AdBlockRule {
    private final String host;
    private final String origin;
    private final long firstCreateTime;
    private final long updateTime;
    private final int blockCounter;
    private final int ruleCounter;
    private long syncId;

    public AdBlockRule(String host, String origin, long firstCreateTime, long updateTime, int blockCounter, int ruleCounter) {
        this.host = host;
        this.origin = origin;
        this.firstCreateTime = firstCreateTime;
        this.updateTime = updateTime;
        this.blockCounter = blockCounter;
        this.ruleCounter = ruleCounter;
    }

    public String getHost() {
        return host;
    }

    public long getFirstCreateTime() {
        return firstCreateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getBlockCounter() {
        return blockCounter;
    }

    public int getRuleCounter() {
        return ruleCounter;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }
}
