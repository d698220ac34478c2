// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.media;

public class MediaPlayerFactory {
    public MediaPlayerFactory() {}
    public com.uc.webview.export.media.MediaPlayer create(int a0, android.content.Context a1, String a2, boolean a3, boolean a4, String a5) { return null; }
    public com.uc.webview.export.media.MediaController createMediaController(int a0, android.content.Context a1, Object a2) { return null; }
    public com.uc.webview.export.media.MediaController createMediaController(int a0, android.content.Context a1, android.os.Bundle a2) { return null; }
    public void init(android.content.Context a0, Object a1, String a2) { }
    public void init(android.content.Context a0, com.uc.webview.export.media.Settings a1, String a2) { }
    public void onUploadStatistics(String a0, String a1) { }
    public boolean valid() { return false; }
}
