// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.content_public.browser;

public class n_2 {
    public static Object b;
    public static Object e;
    public static Object f;
    public static Object m;
    public n_2() {}
    public n_2(int a0, String a1) {}
    public static org.chromium.content_public.browser.n_2 a(String a0, Object a1) { return null; }
}
