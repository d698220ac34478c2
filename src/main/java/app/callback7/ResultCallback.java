/*
 * Callback that reports a single boolean result through onResult.
 */
package app.callback7;

public interface ResultCallback {
    void onResult(boolean enable);
}
