package stats;

/**
 * Per-directory counters of one backup judge pass: how many files the directory held, how many
 * were left to judge after filtering, and the time (ms) spent filtering and judging.
 */
public class JudgeStats {
    public int fileCount;
    public int judgeCount;
    public long filterTime;
    public long judgeTime;
}
