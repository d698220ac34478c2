// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public interface UCExtension {
    default void evaluateJavascriptInAllFrame(String a0, Object a1) { }
    default Object getCurrentPageFullSnapshot(Object a0, int a1, int a2, android.webkit.ValueCallback a3) { return null; }
    default com.uc.webview.export.extension.PrerenderHandler getPrerenderHandler() { return null; }
    default TextSelectionExtension getTextSelectionExtension() { return null; }
    default UCSettings getUCSettings() { return null; }
    default com.uc.webview.internal.interfaces.IWebViewExtension impl() { return null; }
    default void setClient(com.uc.webview.export.extension.UCClient a0) { }
    default void setInjectJSProvider(Object a0, int a1) { }
    /** Tells the engine whether the page is being rendered ahead of being shown; the stand-in engine renders nothing ahead. */
    default void setIsPreRender(boolean isPreRender) { }
    /** Registers the listener the engine tells of soft-keyboard show/hide; the stand-in engine shows no keyboard of its own. */
    default void setSoftKeyboardListener(ISoftKeyboardListener listener) { }
    /** Hands page-statistics options of one kind to the engine; the stand-in engine keeps no statistics. */
    default void setStatOptions(int a0, java.util.Map a1) { }
    public static interface InjectJSProvider {
        String getJS(int a0, String a1);
    }
}
