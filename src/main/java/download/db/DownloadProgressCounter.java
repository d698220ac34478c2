/*
 * Mutable pair of byte counts for a download, both starting at zero; the setters store values
 * unchecked, so nothing keeps downloaded bytes at or below the total.
 */
package download.db;

public class DownloadProgressCounter {
    private long totalBytes;
    private long downloadedBytes;

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
