package app.downloader.model;

import android.text.TextUtils;

/**
 * One file to fetch: its url, where to save it and caller data.
 */
public class DownloadItem {

    public String url;

    public String savePath;

    public String extra;

    /** Two items are the same download when url and save path match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadItem)) {
            return false;
        }
        DownloadItem other = (DownloadItem) o;
        return TextUtils.equals(url, other.url) && TextUtils.equals(savePath, other.savePath);
    }

    @Override
    public int hashCode() {
        return (url == null ? 0 : url.hashCode()) * 31 + (savePath == null ? 0 : savePath.hashCode());
    }
}
