// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public interface z_2 {
    public static class a0_2 {
        public a0_2() {}
    }
    public static class b0_2 {
        public b0_2() {}
    }
    public static class c0_2 {
        public c0_2() {}
    }
    public static class d0_2 {
        public d0_2() {}
    }
    public static class e0_2 {
        public e0_2() {}
    }
    public static class f0_2 {
        public f0_2() {}
    }
    public static class g0_2 {
        public g0_2() {}
    }
    public static class h0_2 {
        public h0_2() {}
    }
    public static class j0_2 {
        public j0_2() {}
    }
    public static class k0_2 {
        public k0_2() {}
    }
    public static class l_2 {
        public l_2() {}
    }
    public static class m0_2 {
        public m0_2() {}
    }
    public static class n0_2 {
        public n0_2() {}
    }
    public static class o0_2 {
        public o0_2() {}
    }
    public static class y_2 {
        public y_2() {}
    }
}
