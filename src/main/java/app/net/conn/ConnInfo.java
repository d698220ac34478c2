/*
 * Describes one connection target: a host, a tag, counters for retries and failures, and an
 * optional strategy. The strategy supplies the IP, protocol, port and heartbeat.
 */
package app.net.conn;

import anet.channel.entity.ConnType;
import anet.channel.strategy.ConnStrategy;

/**
 * Connection information.
 */
public class ConnInfo {
    public final ConnStrategy strategy;
    private String host;
    private String tag;
    public int retryCount;
    public int failCount;

    public ConnInfo(String host, String tag, ConnStrategy strategy) {
        this.retryCount = 0;
        this.failCount = 0;
        this.strategy = strategy;
        this.host = host;
        this.tag = tag;
    }

    public ConnType getConnType() {
        // Without a strategy, the type falls back to ConnType.d and the IP to null.
        return strategy != null ? ConnType.k(strategy.getProtocol()) : ConnType.d;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return strategy != null ? strategy.getIp() : null;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Without a strategy, the text shows port 0 and hb 45000. There is no equals sign after hb, so
     * a heartbeat of 30000 prints as hb30000.
     */
    @Override
    public String toString() {
        // include strategy's port and heartbeat
        return new StringBuilder("ConnInfo [")
                .append("ip=")
                .append(getIp())
                .append(",port=")
                .append(strategy != null ? strategy.getPort() : 0)
                .append(",type=")
                .append(getConnType())
                .append(",hb")
                .append(strategy != null ? strategy.getHeartbeat() : 45000)
                .append("]")
                .toString();
    }
}
