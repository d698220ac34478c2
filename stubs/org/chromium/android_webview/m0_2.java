// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; a save-form-data prompt's callback that keeps the answer it is given.
package org.chromium.android_webview;

public class m0_2 {
    /** The answer given, null until then. */
    public Boolean granted;
    public m0_2() {}
    public void a(Boolean granted) { this.granted = granted; }
}
