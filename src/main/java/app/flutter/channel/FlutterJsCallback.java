/*
 * Callback for a JS API call's outcome: either an error triple or a success string.
 */
package app.flutter.channel;

public interface FlutterJsCallback {
    void onError(String code, String message, String details);

    void onSuccess(String result);
}
