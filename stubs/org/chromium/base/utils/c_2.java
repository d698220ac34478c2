// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.utils;

public class c_2 {
    /** This process's name, as /proc/self/cmdline gives it ("" when it cannot be read). */
    public static String a = readProcessName();

    private static String readProcessName() {
        try (java.io.FileInputStream in = new java.io.FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return n > 0 ? new String(buf, 0, end, java.nio.charset.StandardCharsets.UTF_8).trim() : "";
        } catch (Throwable t) {
            return "";
        }
    }
    public c_2() {}
}
