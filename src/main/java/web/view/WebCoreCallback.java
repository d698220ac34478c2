/*
 * Receives web core load progress values and a notice when loading succeeds.
 */
package web.view;

public interface WebCoreCallback {

    void onProgress(int progress);
    void onWebCoreLoadSuccess();
}
