// Stand-in for the embedded web engine SDK (not served by any registry): a failed request's error code and text.
package com.uc.webview.export;

public class WebResourceError {
    private final int mErrorCode;
    private final CharSequence mDescription;

    public WebResourceError() {
        this(0, null);
    }

    public WebResourceError(int errorCode, CharSequence description) {
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() { return mErrorCode; }
    public CharSequence getDescription() { return mDescription; }
}
