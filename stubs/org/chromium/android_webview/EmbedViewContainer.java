// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class EmbedViewContainer {
    public EmbedViewContainer() {}
    public Object onSurfaceDestroyed(android.view.Surface a0) { return null; }
    public Object onSurfaceSizeChanged(android.view.Surface a0, int a1, int a2) { return null; }
}
