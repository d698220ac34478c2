// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

/** Client-certificate choices remembered for the session: the hosts allowed and the hosts denied. */
public class i6_2 {
    public final java.util.Set<String> a = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    public final java.util.Set<String> b = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    public i6_2() {}
}
