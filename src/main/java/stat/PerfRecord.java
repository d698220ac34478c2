package stat;

/**
 * Timing of one stage of a script request (compile, code execution ...): when it was posted and
 * started, how long it queued and how long it took. All times are in milliseconds.
 */
public class PerfRecord {
    public final String name;
    public long postTime;
    public long startTime;
    public long queueTime;
    public long queueDelay;
    public long totalTime;
    public long totalDelay;

    public PerfRecord(String name) {
        this.name = name;
    }

    public String toString() {
        return "PerfRecord{name='" + this.name + "', queue_time=" + this.queueTime + ", total_time=" + this.totalTime
                + ", queue_delay=" + this.queueDelay + ", total_delay=" + this.totalDelay + '}';
    }
}
