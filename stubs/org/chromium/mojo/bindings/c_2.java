// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class c_2 {
    public c_2() {}
    public static org.chromium.mojo.bindings.m_2 a(int a0) { return null; }
}
