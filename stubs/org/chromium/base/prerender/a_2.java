// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.prerender;

/** Queue of jobs waiting for a prerendered page; they are run in order when it is shown. */
public class a_2 {
    public final java.util.Collection a = new java.util.concurrent.LinkedBlockingDeque<Runnable>();
    public a_2() {}
}
