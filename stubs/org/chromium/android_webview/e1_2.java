// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

/** Client of the contents: told which contents it serves and asked for its client state. */
public abstract class e1_2 {
    public e1_2() {}

    public abstract void a(AwContents contents);

    public abstract m3 b();
}
