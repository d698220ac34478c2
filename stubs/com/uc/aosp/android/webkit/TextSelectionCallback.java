// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public interface TextSelectionCallback {
    default boolean needCustomMenu() { return false; }
    default boolean onSearchClicked(String a0) { return false; }
    default boolean onShareClicked(String a0) { return false; }
    default boolean shouldShowSearchItem() { return false; }
    default boolean shouldShowShareItem() { return false; }
    default void showSelectionMenu(boolean a0) { }
    default void updateMenuPosition(android.graphics.Point a0, android.graphics.Point a1, android.graphics.Rect a2, android.graphics.Rect a3) { }
}
