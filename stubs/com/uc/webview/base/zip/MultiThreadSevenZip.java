// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base.zip;

public class MultiThreadSevenZip {
    public MultiThreadSevenZip() {}

    /** Error code for an archive that cannot be read: a missing source, or no 7z engine here. */
    public static final int ERROR_UNSUPPORTED = -1;

    /**
     * Extracts the 7z archive at source into destination; 0 means success. No 7z engine ships with
     * this stand-in, so every archive is reported as not extracted and the callers take their
     * failure paths.
     */
    public int deccompress(android.content.Context context, String source, String destination) {
        return ERROR_UNSUPPORTED;
    }
}
