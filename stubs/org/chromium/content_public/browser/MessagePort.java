// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.content_public.browser;

public class MessagePort {
    public MessagePort() {}
    public void postMessage(String a0, org.chromium.content_public.browser.MessagePort[] a1) { }
}
