// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; a fill-form-data prompt's message that keeps the result code it is answered with.
package org.chromium.android_webview;

public class o0_2 {
    /** The result code given, null until answered. */
    public Integer result;
    public o0_2() {}
    public void a(Integer result) { this.result = result; }
}
