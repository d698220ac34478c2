/*
 * Adds a success signal alongside the inherited onError failure path.
 */
package app.image.callback;

public interface LoadCallback extends ErrorCallback {
    void onSuccess();
}
