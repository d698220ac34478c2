// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public interface NetworkDelegateListener {
    default void notifyBeforeSendRequest(long a0, String a1, String a2, java.util.HashMap<String, String> a3, java.util.HashMap<String, String> a4) { }
    default void notifyCompleted(String a0, java.util.HashMap<String, String> a1) { }
    default void notifyError(String a0, int a1, java.util.HashMap<String, String> a2) { }
    default void notifyResponseReceived(long a0, String a1, int a2, String[] a3, String[] a4, java.util.HashMap<String, String> a5) { }
}
