// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.content_public.browser;

public class NavigationEntry {
    public NavigationEntry() {}
    public NavigationEntry(org.chromium.url.GURL a0, org.chromium.url.GURL a1, String a2, android.graphics.Bitmap a3, boolean a4) {}
    public NavigationEntry(org.chromium.url.GURL a0, org.chromium.url.GURL a1, String a2, Object a3, boolean a4) {}
    public android.graphics.Bitmap a() { return null; }
    public org.chromium.url.GURL b() { return null; }
    public String c() { return null; }
    public org.chromium.url.GURL d() { return null; }
    // whether this is the initial (blank) entry of a new history
    public boolean e() { return false; }
}
