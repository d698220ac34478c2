// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

/** The web-storage origins with their usage and quota, index by index. */
public class l4_2 {
    public String[] a;
    public long[] b;
    public long[] c;

    public l4_2() {
        this(new String[0], new long[0], new long[0]);
    }

    public l4_2(String[] origins, long[] usages, long[] quotas) {
        this.a = origins;
        this.b = usages;
        this.c = quotas;
    }
}
