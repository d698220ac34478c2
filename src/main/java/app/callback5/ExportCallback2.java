/*
 * Callback for export progress and final outcome; each call carries a PDF flag.
 */
package app.callback5;

import base.BaseCallback;

public interface ExportCallback2 extends BaseCallback {
    void onStateChanged(boolean exportPdf, float progress, boolean cancelable);

    void onFinished(boolean exportPdf, boolean success);
}
