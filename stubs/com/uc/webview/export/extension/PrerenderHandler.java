// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class PrerenderHandler {
    public PrerenderHandler() {}
    public void addPrerender(String a0, String a1, java.util.Map a2, int a3, int a4) { }
    /** The url + referrer form: no extra headers, default timings. */
    public void addPrerender(String url, String referrer) { addPrerender(url, referrer, null, 0, 0); }
    /** The url + referrer form with the two int arguments and no extra headers. */
    public void addPrerender(String url, String referrer, int a3, int a4) { addPrerender(url, referrer, null, a3, a4); }
    public boolean commitPrerender(String a0) { return false; }
    /** Drops the prerendered page of {@code url}; the stand-in engine holds none. */
    public void cancelPrerender(String url) { }
    public void setPrerenderClient(Object a0) { }
    public static class PrerenderClient {
        public PrerenderClient() {}
        public void onCommit(String a0) { }
        public void onError(String a0, com.uc.webview.export.WebResourceError a1) { }
        public void onReady(String a0) { }
        public void onReady(String a0, int a1) { }
        public void onStart(String a0) { }
        public boolean shouldBlock(String a0, android.os.Bundle a1) { return false; }
    }
}
