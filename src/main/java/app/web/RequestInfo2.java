package app.web;

import android.net.Uri;

import java.util.Map;

/**
 * What the offline package and cache interceptors read of a web resource request: its url, its
 * headers and whether it loads the main frame.
 */
public interface RequestInfo2 {
    Map<String, String> getRequestHeaders();

    Uri getUrl();

    boolean isForMainFrame();
}
