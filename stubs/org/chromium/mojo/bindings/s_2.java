// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class s_2 {
    public s_2() {}
    public org.chromium.mojo.bindings.t_2 a(org.chromium.mojo.system.impl.CoreImpl a0, org.chromium.mojo.bindings.u_2 a1) { return null; }
}
