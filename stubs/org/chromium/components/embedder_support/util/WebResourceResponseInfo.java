// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.components.embedder_support.util;

public class WebResourceResponseInfo {
    public WebResourceResponseInfo() {}
    public android.graphics.Bitmap b() { return null; }
    public Object getCharset() { return null; }
    public Object getData() { return null; }
    public Object getMimeType() { return null; }
    public Object getReasonPhrase() { return null; }
    public Object getStatusCode() { return null; }
}
