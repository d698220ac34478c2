/*
 * Receives either the full response body with its length, or an error.
 */
package http;

public interface ResponseCallback {
    void onBodyReceived(byte[] data, int length);

    void onError(Throwable throwable, String message);
}
