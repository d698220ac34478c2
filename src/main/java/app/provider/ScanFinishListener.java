/*
 * Single-method callback; onFinished takes no arguments and returns nothing.
 */
package app.provider;

public interface ScanFinishListener {
    void onFinished();
}
