// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class b0_2 {
    public b0_2() {}
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
}
