// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IWebSettingsExtension {
    default boolean getKeywordHyperlinkEnabled() { return false; }
    default Object invoke(int a0, Object[] a1) { return null; }
    default void setBlockNavigationPattern(int a0, String a1) { }
    default void setDisableBlinkFeatureStopInBackground(boolean a0) { }
    default void setExportWebViewHashCode(int a0) { }
    default void setExposeMainFrameCallingStack(boolean a0) { }
    default void setForceUserSelect(boolean a0) { }
    default void setKeywordHyperlinkEnabled(boolean a0) { }
    default void setWebCompassInfo(boolean a0, String a1) { }
}
