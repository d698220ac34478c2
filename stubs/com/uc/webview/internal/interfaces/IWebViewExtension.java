// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IWebViewExtension extends ISdk2Core {
    default String getBackUrl() { return null; }
    /** Tells the engine the height of the input enhance bar over the page; the stand-in engine lays nothing out for it. */
    default void setVelvaLioControllerHeight(int height) { }
    default String getForwardUrl() { return null; }
    /** Whether pages load in the mobile (not the desktop) mode; the platform web view is mobile. */
    default boolean isMobileType() { return true; }
    /** Saves the page (type 4: PDF) into the callback; without the engine nothing is produced. */
    default void saveWebPage(int type, boolean wholePage, int quality, int splitHeight, android.webkit.ValueCallback callback) { }
    /** Snapshot of the whole page into the callback; without the engine nothing is produced. */
    default void getCurrentPageFullSnapshot(android.graphics.Bitmap.Config config, int width, int maxHeight, android.webkit.ValueCallback callback) { }
}
