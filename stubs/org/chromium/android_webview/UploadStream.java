// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class UploadStream {
    public UploadStream() {}
    public void destroy() { }
    public int read(byte[] a0) { return 0; }
    public int readAsync(byte[] a0) { return 0; }
    public void rewind() { }
    public void rewindAsync() { }
    public void setStreamClient(Object a0) { }
}
