// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class TextSelectionExtension {
    public TextSelectionExtension() {}
    /** Pastes text into the page's focused input; the stand-in engine has no page input, so nothing is pasted. */
    public void paste(String text) { }
    public static class TextSelectionClient {
        public TextSelectionClient() {}
        public boolean needCustomMenu() { return false; }
        public boolean onSearchClicked(String a0) { return false; }
        public boolean onShareClicked(String a0) { return false; }
        public void onUpdateMenuPosition(android.graphics.Point a0, android.graphics.Point a1, android.graphics.Rect a2, android.graphics.Rect a3) { }
        public boolean shouldShowShareItem() { return false; }
        /** The search item shows unless a client says otherwise, as TextSelectionClientAdapter does with no client. */
        public boolean shouldShowSearchItem() { return true; }
        public void showSelectionMenu(boolean a0) { }
    }
}
