// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.content.browser.input;

// the list-box selection callback (a ValueCallback of the selection)
public class p_2 implements android.webkit.ValueCallback {
    public p_2() {}
    public void onReceiveValue(Object a0) { }
}
