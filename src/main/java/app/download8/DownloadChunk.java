/*
 * Holds one slice of downloaded bytes together with its start, end, length and an offset.
 */
package app.download8;

public class DownloadChunk {

    private int start;
    private int end;

    private byte[] data;

    private int length;

    /**
     * -1 until setOffset is called.
     */
    private long offset = -1;

    /**
     * Values are stored as given without any checks, and the array is kept by reference, not
     * copied.
     */
    public DownloadChunk(DownloadTask2 task, byte[] data, int start, int length, int end) {
        this.data = data;
        this.start = start;
        this.length = length;
        this.end = end;
    }

    public long getOffset() {
        return offset;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
