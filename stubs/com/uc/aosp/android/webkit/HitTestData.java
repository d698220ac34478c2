// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; a snapshot of what lies under a touch point (type and extra as android.webkit.WebView.HitTestResult gives them, plus link, image and anchor details).
package com.uc.aosp.android.webkit;

import android.graphics.Rect;

public class HitTestData {
    public String anchorText;
    public Rect boundingRect;
    public boolean canEnterPictureMode;
    public String extra;
    public boolean hasImage;
    public boolean imageLoaded;
    public String imageUrl;
    public boolean imageVisible;
    public String linkUrl;
    public int type;
    public HitTestData() {}
}
