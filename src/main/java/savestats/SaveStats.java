package savestats;

/**
 * Stat values of one web long-picture save: whether capture was enabled for it and when the page
 * snapshot started (ms).
 */
public class SaveStats {

    public boolean captureEnabled;

    public long startTime;
}
