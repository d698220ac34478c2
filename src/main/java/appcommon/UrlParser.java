package appcommon;

import android.net.Uri;

/**
 * The parts of one url (scheme, host, path), parsed once.
 */
public class UrlParser {
    private final Uri uri;

    public UrlParser(String url) {
        uri = url == null ? Uri.EMPTY : Uri.parse(url);
    }

    /** The scheme, e.g. "qkubox" for "qkubox://module/action"; null when there is none. */
    public String getScheme() {
        return uri.getScheme();
    }

    /** The path, e.g. "/module/action" for "qkubox:///module/action"; null when there is none. */
    public String getPath() {
        return uri.getPath();
    }
}
