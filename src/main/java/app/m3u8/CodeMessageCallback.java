/*
 * Callback that reports a failure as an integer code plus a message.
 */
package app.m3u8;

public interface CodeMessageCallback {
    void onError(int errorCode, String errorMessage);
}
