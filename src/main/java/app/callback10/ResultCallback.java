/*
 * Two-outcome callback whose onError and onSuccess carry no payload.
 */
package app.callback10;

public interface ResultCallback {

    void onError();

    void onSuccess();
}
