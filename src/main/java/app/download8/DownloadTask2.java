/*
 * Mutable record of one download: its url, name, integer state, chunk size and the chunks
 * collected so far.
 */
package app.download8;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask2 {

    /**
     * -1 until setModifiedTime is called.
     */
    private long modifiedTime = -1;
    private String url;
    private List<DownloadChunk> chunks;

    private String name;
    /**
     * Plain int changed through setState with no range check.
     */
    private int state;
    private int chunkSize;

    public DownloadTask2(String url, String name, int state, int chunkSize) {
        this.url = url;
        this.name = name;
        this.state = state;
        this.chunkSize = chunkSize;
        // Chunks start empty; getChunks returns this same list, so callers add or remove chunks
        // through it directly.
        this.chunks = new ArrayList<>();
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getUrl() {
        return url;
    }

    public List<DownloadChunk> getChunks() {
        return chunks;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setState(int state) {
        this.state = state;
    }
}
