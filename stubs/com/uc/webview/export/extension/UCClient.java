// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class UCClient {
    public UCClient() {}
    public boolean closeColorChooser() { return false; }
    public boolean closeListBox(com.uc.webview.export.WebView a0) { return false; }
    public void didOverscroll(int a0, int a1) { }
    public String getCachedFilePath(String a0) { return null; }
    public int getTitlebarHeight() { return 0; }
    public com.uc.webview.export.extension.IZendeLor getZendeLor(com.uc.webview.export.extension.ZendeLorConfig a0, Object a1) { return null; }
    public com.uc.webview.export.extension.IZendeLor getZendeLor(com.uc.webview.export.extension.ZendeLorConfig a0, com.uc.webview.export.extension.IZendeLorContainer a1) { return null; }
    public void onContentSizeChanged(com.uc.webview.export.WebView a0, int a1, int a2, int a3, int a4) { }
    public void onDidBlockNavigation(String a0, String a1, int a2) { }
    public void onFillFormDataPrompt(String[] a0, String[] a1, android.webkit.ValueCallback<Integer> a2) { }
    public void onFillFormDataPrompt(String[] a0, String[] a1, org.chromium.android_webview.o0_2 a2) { }
    public void onFirstLayoutFinished(boolean a0, String a1) { }
    public void onFirstVisuallyNonEmptyDraw() { }
    public void onFirstWebkitDraw() { }
    public void onGeneralPermissionsShowPrompt(java.util.Map<String, String> a0, android.webkit.ValueCallback<java.util.Map<String, String>> a1) { }
    public void onGpuProcessGone(com.uc.webview.export.WebView a0, int a1) { }
    public String onJsCommand(String a0, String a1, String[] a2) { return null; }
    public Object onMediaMessage(com.uc.webview.export.WebView a0, Object a1, Object a2, android.webkit.ValueCallback<Object> a3) { return null; }
    public void onPageCustomInfo(com.uc.webview.export.WebView a0, String a1, String a2) { }
    public void onPageStartedEx(com.uc.webview.export.WebView a0, String a1) { }
    public void onPageUIControlParamsChanged(java.util.HashMap<String, String> a0) { }
    public void onRenderFrameCreated(com.uc.webview.export.extension.IRouteID a0) { }
    public void onRenderFrameDeleted(com.uc.webview.export.extension.IRouteID a0) { }
    public void onSaveFormDataPrompt(int a0, String a1, String a2, String a3, android.webkit.ValueCallback<Boolean> a4) { }
    public void onSaveFormDataPrompt(int a0, String a1, String a2, String a3, org.chromium.android_webview.m0_2 a4) { }
    public void onWebViewEvent(com.uc.webview.export.WebView a0, int a1, Object a2) { }
    public boolean openColorChooser(int a0, boolean a1, android.webkit.ValueCallback<Integer> a2) { return false; }
    public boolean openColorChooser(int a0, boolean a1, org.chromium.android_webview.k0_2 a2) { return false; }
    public String populateErrorPage(com.uc.webview.export.WebView a0, String a1, int a2, String a3) { return null; }
    public String populateErrorPageForHttpStatusError(com.uc.webview.export.WebView a0, String a1, int a2) { return null; }
    public boolean requestListBox(com.uc.webview.export.WebView a0, String[] a1, int[] a2, int a3, Object a4) { return false; }
    public boolean requestListBox(com.uc.webview.export.WebView a0, String[] a1, int[] a2, int a3, android.webkit.ValueCallback<Integer> a4) { return false; }
    public boolean requestListBox(com.uc.webview.export.WebView a0, String[] a1, int[] a2, int[] a3, android.webkit.ValueCallback<android.util.SparseBooleanArray> a4) { return false; }
    public boolean requestListBox(com.uc.webview.export.WebView a0, String[] a1, int[] a2, int[] a3, org.chromium.content.browser.input.p_2 a4) { return false; }
    /** The media messages the engine reports to onMediaMessage (the members the project's plugins switch on). */
    public enum MediaMessageType {
        ENTER_FULLSCREEN,
        EXIT_FULLSCREEN,
        FOUND_VIDEO,
        DESTROY_VIDEO,
        CAN_PLAY_IF_ENOUGH_DATA,
        ADD_TEXT_TRACK,
        BEFORE_PLAY_MEDIA,
        START_PRELOAD_VIDEO_SOURCE,
        CANCEL_PRELOAD_VIDEO_SOURCE,
        NOTIFY_STATS;

        /** The type of a message code; in this stand-in the codes are the declaration order. Null for an unknown code. */
        public static MediaMessageType convert(int code) {
            MediaMessageType[] types = values();
            return code >= 0 && code < types.length ? types[code] : null;
        }
    }
}
