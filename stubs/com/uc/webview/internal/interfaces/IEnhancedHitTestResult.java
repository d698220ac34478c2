// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IEnhancedHitTestResult extends com.uc.webview.internal.interfaces.IWebView.IHitTestResult {
    default boolean canEnterPictureMode() { return false; }
    default String getAnchorText() { return null; }
    default android.graphics.Rect getBoundingClientRect() { return null; }
    default String getExtra() { return null; }
    default String getImageUrl() { return null; }
    default String getLinkUrl() { return null; }
    default int getType() { return 0; }
    default boolean hasImage() { return false; }
    default boolean imageIsLoaded() { return false; }
    default boolean imageIsVisible() { return false; }
    default Object invoke(int a0, Object[] a1) { return null; }
}
