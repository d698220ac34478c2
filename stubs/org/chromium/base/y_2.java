// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base;

public class y_2 {
    /** The application context; org.chromium.base.utils.d_2.b(Context) sets it. */
    public static android.content.Context a;
    public y_2() {}
    public static android.os.Bundle a() { return null; }
    public static void b(org.chromium.base.metrics.a_2 a0) { }
}
