// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class AwHttpAuthHandler {
    public AwHttpAuthHandler() {}
    public String a() { return null; }
    public void cancel() { }
    public void proceed(String username, String password) { }
    public boolean useHttpAuthUsernamePassword() { return false; }
}
