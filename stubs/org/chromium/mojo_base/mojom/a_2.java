// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo_base.mojom;

public class a_2 {
    public a_2() {}
    public static org.chromium.mojo.bindings.h0_2 a(org.chromium.mojo.bindings.i_2 a0, int a1) { return null; }
}
