// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; the engine's debug log: lines go to android.util.Log under the tag "chromium".
package org.chromium.base;

public class l0_2 {
    /** A debug line. */
    public static void a(String message) { android.util.Log.d("chromium", String.valueOf(message)); }
    /** An info line. */
    public static void b(String message) { android.util.Log.i("chromium", String.valueOf(message)); }
}
