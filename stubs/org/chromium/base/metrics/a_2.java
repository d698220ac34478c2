// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.metrics;

public class a_2 implements AutoCloseable {
    public a_2() {}
    public a_2(String a0) {}
    public static org.chromium.base.metrics.a_2 a(String a0) { return null; }
    public static org.chromium.base.metrics.a_2 a(int a0, String a1) { return null; }
    public void close() { }
}
