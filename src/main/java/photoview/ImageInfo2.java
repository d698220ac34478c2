package photoview;

import android.text.TextUtils;

/**
 * One image collected from the page for the photo browser: its URL, size and the page it was found
 * on. Two infos with the same image URL count as the same image, so the collector keeps each URL
 * once.
 */
public class ImageInfo2 {
    public final String url;
    public final int width;
    public final int height;
    public final String pageUrl;

    public ImageInfo2(String url, int width, int height, String pageUrl) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.pageUrl = pageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageInfo2)) {
            return false;
        }
        return TextUtils.equals(url, ((ImageInfo2) obj).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
