/*
 * Callback that receives a result code and a payload, which may be any object or text.
 */
package app.listeners3;

public interface ResultListener {
    void onResult(int code, Object msg);
}
