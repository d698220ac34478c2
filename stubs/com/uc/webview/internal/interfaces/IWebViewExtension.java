// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IWebViewExtension extends ISdk2Core {
    default String getBackUrl() { return null; }
    default String getForwardUrl() { return null; }
    /** Whether pages load in the mobile (not the desktop) mode; the platform web view is mobile. */
    default boolean isMobileType() { return true; }
}
