// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class MessageListenerBase {
    public MessageListenerBase() {}
    public void onMessage(Object a0, com.uc.aosp.android.webkit.MessageData a1) { }
}
