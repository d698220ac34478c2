// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it keeps one web view's settings (the glue reads and writes them by the shrunk names below) with the platform WebView's defaults.
package org.chromium.android_webview;

import java.util.HashMap;

public class AwSettings {
    public boolean allowContentAccess = true;
    public boolean allowFileAccess;
    public boolean allowFileAccessFromFileURLs;
    public boolean allowUniversalAccessFromFileURLs;
    public boolean builtInZoomControls;
    public boolean loadWithOverviewMode;
    public boolean mediaPlaybackRequiresUserGesture = true;
    public boolean offscreenPreRaster;
    public boolean savePassword;
    public boolean needInitialFocus = true;
    public boolean supportZoom = true;
    public boolean keywordHyperlinkEnabled;
    public boolean forceUserSelect;
    public boolean exposeMainFrameCallingStack;
    public boolean disableBlinkFeatureStopInBackground;
    public boolean extensionFlag;
    public boolean webCompassRealTimeUpdate;
    public String webCompassJsapi;
    public int cacheMode = -1;
    public int mixedContentMode = 1;
    public int forceDark = 1;
    public int disabledActionModeMenuItems;
    public int exportWebViewHashCode;
    public int blockNavigationLevel;
    public String blockNavigationPattern;
    public int primaryIntValue;
    public int sharedIntValue;
    public String highPriWpkBid;
    public String lowPriWpkBid;
    public final HashMap<Object, Object> extraValues = new HashMap<>();

    public AwSettings() {}

    public static String getDefaultUserAgent() { return System.getProperty("http.agent"); }

    // ---- getters ----
    public boolean c() { return this.allowContentAccess; }
    public boolean getAllowFileAccess() { return this.allowFileAccess; }
    public boolean d() { return this.allowFileAccessFromFileURLs; }
    public boolean e() { return this.allowUniversalAccessFromFileURLs; }
    public boolean g() { return this.builtInZoomControls; }
    public int h() { return this.cacheMode; }
    public int p() { return this.disabledActionModeMenuItems; }
    public int t() { return this.forceDark; }
    public boolean B() { return this.loadWithOverviewMode; }
    public boolean D() { return this.mediaPlaybackRequiresUserGesture; }
    public int G() { return this.mixedContentMode; }
    public boolean H() { return this.offscreenPreRaster; }
    public boolean N() { return this.savePassword; }
    public boolean h0() { return this.supportZoom; }
    public boolean z() { return this.keywordHyperlinkEnabled; }
    public boolean o() { return this.forceUserSelect; }

    // ---- setters ----
    public android.os.Bundle a(boolean a0, String a1) { this.webCompassRealTimeUpdate = a0; this.webCompassJsapi = a1; return null; }
    public android.os.Bundle a(int a0) { this.cacheMode = a0; return null; }
    public android.os.Bundle a(int a0, String a1) { this.blockNavigationLevel = a0; this.blockNavigationPattern = a1; return null; }
    public android.os.Bundle a(java.util.HashMap a0) { if (a0 != null) { this.extraValues.putAll(a0); } return null; }
    public Object A(boolean a0) { this.mediaPlaybackRequiresUserGesture = a0; return null; }
    public Object B(boolean a0) { this.offscreenPreRaster = a0; return null; }
    public int c(boolean a0) { this.allowContentAccess = a0; return 0; }
    public Object D(boolean a0) { this.savePassword = a0; return null; }
    public Object d(boolean a0) { this.allowFileAccess = a0; return null; }
    public Object d(int a0) { this.disabledActionModeMenuItems = a0; return null; }
    public Object e(boolean a0) { this.allowFileAccessFromFileURLs = a0; return null; }
    public Object e(int a0) { this.exportWebViewHashCode = a0; return null; }
    public Object f(boolean a0) { this.allowUniversalAccessFromFileURLs = a0; return null; }
    public Object f(int a0) { this.forceDark = a0; return null; }
    public Object F(boolean a0) { this.needInitialFocus = a0; return null; }
    public Object g(String a0) { this.highPriWpkBid = a0; return null; }
    public Object h(String a0) { this.lowPriWpkBid = a0; return null; }
    public Object i(boolean a0) { this.builtInZoomControls = a0; return null; }
    public Object I(boolean a0) { this.supportZoom = a0; return null; }
    public Object j(int a0) { this.mixedContentMode = a0; return null; }
    public Object k(boolean a0) { this.extensionFlag = a0; return null; }
    public Object l(int a0) { this.primaryIntValue = a0; return null; }
    public Object m(int a0) { this.sharedIntValue = a0; return null; }
    public Object n(boolean a0) { this.exposeMainFrameCallingStack = a0; return null; }
    public Object o(boolean a0) { this.forceUserSelect = a0; return null; }
    public Object t(boolean a0) { this.disableBlinkFeatureStopInBackground = a0; return null; }
    public Object x(boolean a0) { this.keywordHyperlinkEnabled = a0; return null; }
    public Object y(boolean a0) { this.loadWithOverviewMode = a0; return null; }
}
