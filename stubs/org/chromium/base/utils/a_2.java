// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.utils;

public class a_2 {
    /** Whether this process runs 64-bit code (os.arch names a 64-bit architecture). */
    public static boolean a = String.valueOf(System.getProperty("os.arch")).contains("64");
    public a_2() {}
}
