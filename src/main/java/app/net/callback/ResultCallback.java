/*
 * Callback pair: onSuccess receives JSON text, onFail a code and message.
 */
package app.net.callback;

public interface ResultCallback{

    void onSuccess(String json);

    void onFail(int code, String msg);
}
