// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class VideoPlayerFactory {
    public VideoPlayerFactory() {}
    public void onDataReceived(byte[] a0, int a1) { }
    public void onError(int a0, String a1) { }
    public void onFinished() { }
    public void onResponseReceived(String a0, String[] a1, String[] a2) { }
}
