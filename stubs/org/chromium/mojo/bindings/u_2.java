// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class u_2 {
    public u_2() {}
    public static class m0_2 {
        public m0_2() {}
    }
    public static class n0_2 {
        public n0_2() {}
    }
}
