// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public interface ApolloVideoPlayer {
    default void cancel() { }
    default void setDelegate(org.chromium.android_webview.VideoPlayerFactory a0) { }
    default void setExtraInfo(String a0, String a1) { }
    default void setHeader(String a0, String a1) { }
    default void setMethod(String a0) { }
    default void setRequestFlags(int a0) { }
    default void setUploadStream(org.chromium.android_webview.UploadStream a0) { }
    default void start() { }
}
