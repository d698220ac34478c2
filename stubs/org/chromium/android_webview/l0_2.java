// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; the task that hands a yes/no answer to its callback on the thread it is posted to.
package org.chromium.android_webview;

public class l0_2 implements Runnable {
    public final m0_2 callback;
    public final Boolean value;
    public l0_2() { this(null, null); }
    public l0_2(org.chromium.android_webview.m0_2 a0, Boolean a1) { this.callback = a0; this.value = a1; }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.a(this.value);
        }
    }
}
