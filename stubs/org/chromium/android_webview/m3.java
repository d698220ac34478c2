// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

/** Client state a contents client hands to its contents: a plain bag of named values. */
public class m3 {
    public final java.util.Map<String, Object> values = new java.util.HashMap<>();

    public m3() {}
}
