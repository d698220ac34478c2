/*
 * Print item that only holds the URL to print, given at construction.
 */
package print2;

import androidx.annotation.NonNull;

/**
 * URL format printed objects
 */
public class UrlPrintItem implements PrintItem {

    private final String url;

    public UrlPrintItem(@NonNull String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
