// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class ISoftKeyboardListener {
    public ISoftKeyboardListener() {}
    public boolean displaySoftKeyboard(String a0, int a1, android.webkit.ValueCallback a2) { return false; }
    public boolean displaySoftKeyboard(String a0, int a1, org.chromium.content.browser.input.g_2 a2) { return false; }
    public boolean hideSoftKeyboard() { return false; }
    public boolean onFinishComposingText() { return false; }
}
