/*
 * Delivers the outcome of an export. On success it refreshes the owner's view state with the
 * autoShare flag, and in either case it passes the exported paths and params to the callback when
 * one was given.
 */
package app.certificate.online;

import com.alrivik.feature.study.main.export.ExportCallback;

public final
class ExportCompleteRunnable
        implements Runnable {

    /**
     * Its owner receives the view-state update, which happens only when success is true.
     */
    public final ExportCallbackWrapper handler;

    public final boolean success;

    public final boolean autoShare;

    public final ExportCallback callback;

    public final String[] paths;

    public final ExportCallback.ExportParams params;

    public ExportCompleteRunnable(ExportCallbackWrapper handler, boolean success,
                                  boolean autoShare, ExportCallback callback,
                                  String[] paths, ExportCallback.ExportParams params) {
        this.handler = handler;
        this.success = success;
        this.autoShare = autoShare;
        this.callback = callback;
        this.paths = paths;
        this.params = params;
    }

    @Override
    public final void run() {
        ExportCallbackWrapper handler = this.handler;
        boolean success = this.success;
        boolean autoShare = this.autoShare;
        ExportCallback callback = this.callback;
        ExportCallback.ExportParams params = this.params;
        String[] exportedFiles = this.paths;
        if (success) {
            handler.owner.updateViewState(autoShare);
        }
        // The callback runs even when success is false, receiving whatever paths were produced; a
        // null callback is simply skipped.
        if (callback != null) {
            callback.onFilesReady(exportedFiles, params);
        }
    }
}
