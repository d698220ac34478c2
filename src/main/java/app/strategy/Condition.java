/*
 * Holds one condition of a strategy: a network-type code, a threshold, a delta and a priority.
 * toString turns the codes into labels and prints both sizes through SizeFormatter.formatBytes.
 */
package app.strategy;

import format.SizeFormatter;

public class Condition {
    public int netType;
    public long threshold;
    public int priority;
    public long delta;

    public Condition(int netType, long threshold, long delta, int priority) {
        this.netType = netType;
        this.threshold = threshold;
        this.priority = priority;
        this.delta = delta;
    }

    @Override
    public String toString() {

        final String netTypeStr;
        // Codes 0 to 4 print as all, wifi, mobile, bg and fg; any other value prints unknown.
        switch (netType) {
            case 0:
                netTypeStr = "all";
                break;
            case 1:
                netTypeStr = "wifi";
                break;
            case 2:
                netTypeStr = "mobile";
                break;
            case 3:
                netTypeStr = "bg";
                break;
            case 4:
                netTypeStr = "fg";
                break;
            default:
                netTypeStr = "unknown";
                break;

        }
        // Only priority 1 prints HIGH; every other value, including 0, prints NORMAL.
        String priorityStr = priority != 1 ? "NORMAL" : "HIGH";
        return "Condition{" +
                "netType=" + netTypeStr +
                ", threshold=" + SizeFormatter.formatBytes(threshold) +
                ", pri=" + priorityStr +
                ", delta=" + SizeFormatter.formatBytes(delta) +
                '}';
    }
}
