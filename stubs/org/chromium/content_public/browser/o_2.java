// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.content_public.browser;

// a navigation history: a its entries (NavigationEntry), b the current index
public class o_2 {
    public final java.util.ArrayList a = new java.util.ArrayList();
    public int b;
    public o_2() {}
}
