package cloud.prisavia;

/**
 * Download details of a cloud save task: the URL to fetch, the range size to fetch it in, the
 * access token pair and the quality level.
 */
public class CloudQualityInfo {
    private String downloadUrl;
    private int rangeSize;
    private String acc;
    private int quality;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** The URL to play or fetch, which is the download URL. */
    public String getUrl() {
        return getDownloadUrl();
    }

    public int getRangeSize() {
        return rangeSize;
    }

    public void setRangeSize(int rangeSize) {
        this.rangeSize = rangeSize;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public int getQuality() {
        return quality;
    }
}
