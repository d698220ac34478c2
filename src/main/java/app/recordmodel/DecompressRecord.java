package app.recordmodel;

/**
 * One finished decompression: where it went (target), what it came from (source), the output
 * directory type (ordinal of DirType, as text), whether it overwrote, its state and the time it was
 * recorded.
 */
public class DecompressRecord {
    public final String id;
    public final String target;
    public final String source;
    public final String dirType;
    public final boolean overwrite;
    public final int state;
    public final long time;

    public DecompressRecord(String id, String target, String source, String dirType, boolean overwrite, int state, long time) {
        this.id = id;
        this.target = target;
        this.source = source;
        this.dirType = dirType;
        this.overwrite = overwrite;
        this.state = state;
        this.time = time;
    }
}
