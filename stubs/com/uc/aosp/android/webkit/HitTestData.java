// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class HitTestData {
    public static Object anchorText;
    public static Object boundingRect;
    public static Object canEnterPictureMode;
    public static Object extra;
    public static Object hasImage;
    public static Object imageLoaded;
    public static Object imageUrl;
    public static Object imageVisible;
    public static Object linkUrl;
    public static Object type;
    public HitTestData() {}
}
