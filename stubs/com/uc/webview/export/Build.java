// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export;

public class Build {
    /** Version and build time of the web core; the stand-in runs on the platform WebView and reports its own. */
    public static final String CORE_VERSION = "0.0.0.0";
    public static final String CORE_TIME = "";

    public Build() {}
}
