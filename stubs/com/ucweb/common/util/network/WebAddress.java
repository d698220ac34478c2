// Stand-in for the maker's parsed web address (not served by any registry): splits a URL into its parts
// with android.net.Uri, adding http:// when the text has no scheme.
package com.ucweb.common.util.network;

import android.net.Uri;

public class WebAddress {
    private final String mScheme;
    private final String mHost;
    private final int mPort;
    private final String mPath;

    public WebAddress(String address) {
        if (address == null) {
            throw new NullPointerException("address");
        }
        String s = address.trim();
        if (!s.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            s = "http://" + s;
        }
        Uri uri = Uri.parse(s);
        mScheme = uri.getScheme();
        mHost = uri.getHost() == null ? "" : uri.getHost();
        mPort = uri.getPort();
        mPath = uri.getEncodedPath() == null || uri.getEncodedPath().isEmpty() ? "/" : uri.getEncodedPath();
    }

    public String getHost() {
        return mHost;
    }

    @Override
    public String toString() {
        return mScheme + "://" + mHost + (mPort > 0 ? ":" + mPort : "") + mPath;
    }
}
