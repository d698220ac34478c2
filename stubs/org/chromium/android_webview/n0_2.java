// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; the task that answers a fill-form-data prompt with a result code on the thread it is posted to.
package org.chromium.android_webview;

public class n0_2 implements Runnable {
    public final o0_2 message;
    public final Integer value;
    public n0_2() { this(null, null); }
    public n0_2(org.chromium.android_webview.o0_2 a0, Integer a1) { this.message = a0; this.value = a1; }

    @Override
    public void run() {
        if (this.message != null) {
            this.message.a(this.value);
        }
    }
}
