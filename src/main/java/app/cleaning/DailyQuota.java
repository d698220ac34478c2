/*
 * Tracks elapsed time and a running per-day total, storing the total with its day number in
 * SettingFlags so it survives restarts. The constructor loads the stored total. addElapsed reloads
 * it, adds the new duration and writes both the day and the total back. The enabled and pending
 * values are volatile and held only in memory.
 */
package app.cleaning;

import com.alrivik.model.SettingFlags;

public class DailyQuota {

    private volatile long elapsedMillis;
    private volatile long pendingMillis;

    public long snapshot;

    private volatile boolean enabled = false;

    public boolean ready = false;

    private volatile long dayTotal;

    public DailyQuota() {
        dayTotal = loadDayTotal();
    }

    /**
     * Returns the stored total only when the stored day number equals today's day number, and
     * returns 0 otherwise.
     */
    private long loadDayTotal() {
        // days since epoch, shifted to UTC+8
        long day = ((System.currentTimeMillis() + 28800000) / 86400000);
        long tTimestamp = SettingFlags.getLong("54a1c01f7aac8e64d29e118a477508e6", 0L);
        if (tTimestamp != day) {
            SettingFlags.putLong("54a1c01f7aac8e64d29e118a477508e6", tTimestamp);
            return 0;
        } else {
            return SettingFlags.getLong("a8d69383e96a52a8e077b9fa36ddf26c", 0L);
        }
    }

    public long getPendingMillis() {
        return pendingMillis;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public long getDayTotal() {
        return dayTotal;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPendingMillis(long pendingMillis) {
        this.pendingMillis = pendingMillis;
    }

    public void addElapsed(long duration) {
        // elapsedMillis holds only the latest duration, not a sum; accumulation happens in
        // dayTotal.
        elapsedMillis = duration;
        // For example, a stored total of 1000 for today plus a duration of 500 gives 1500; on a
        // new day the result is just 500.
        long total = dayTotal = loadDayTotal() + duration;
        long day = ((System.currentTimeMillis() + 28800000) / 86400000);
        SettingFlags.putLong("54a1c01f7aac8e64d29e118a477508e6", day);
        SettingFlags.putLong("a8d69383e96a52a8e077b9fa36ddf26c", total);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
