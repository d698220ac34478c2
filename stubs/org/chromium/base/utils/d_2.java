// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.utils;

public class d_2 {
    public static boolean b;
    public d_2() {}
    private static android.content.Context sApplicationContext;
    /** The application context set through b(Context), or null before that. */
    public static android.content.Context a() { return sApplicationContext; }
    public static boolean a(Class a0, Class a1) { return false; }
    /** Renders a stats record as its type name followed by its fields. */
    public static String a(String a0, java.util.HashMap a1) { return a0 + (a1 == null ? "{}" : a1.toString()); }
    public static org.chromium.base.metrics.a_2 a(android.os.ParcelFileDescriptor a0) { return null; }
    public static org.chromium.base.metrics.a_2 a(android.os.ParcelFileDescriptor[] a0) { return null; }
    public static void b(android.content.Context a0) { sApplicationContext = a0 == null ? null : a0.getApplicationContext(); org.chromium.base.y_2.a = sApplicationContext; }
}
