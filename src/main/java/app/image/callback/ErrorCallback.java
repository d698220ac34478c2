/*
 * Base failure callback taking a Throwable, extended by the load and image-result callbacks.
 */
package app.image.callback;

public interface ErrorCallback {
    void onError(Throwable error);
}
