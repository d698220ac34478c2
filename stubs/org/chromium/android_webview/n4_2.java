// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

/** Why a render process went away: whether it crashed, and the priority it had when it exited. */
public class n4_2 {
    public boolean a;
    public int b;

    public n4_2() {}

    public n4_2(boolean didCrash, int rendererPriorityAtExit) {
        this.a = didCrash;
        this.b = rendererPriorityAtExit;
    }
}
