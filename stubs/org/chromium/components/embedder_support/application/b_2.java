// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.components.embedder_support.application;

public class b_2 {
    public b_2() {}
    public static org.chromium.base.metrics.a_2 a(android.content.Context a0) { return null; }
}
