/*
 * Receives download events for one component entry and passes the outcome to the component
 * manager. The constructor reports a start status immediately: -108 on the first attempt and -128
 * on a retry. The failure, completion and stop callbacks share a finished flag that is guarded by
 * the instance lock. Only the first of these callbacks finishes the report and hands control to
 * the manager, and later ones return at once. A waiting event only sends status -119.
 */
package com.uc.webview.internal.setup.component;

public final class ComponentDownloadListener implements DownloadListener2 {
    public final ComponentManager manager;
    public final ComponentEntry entry;
    public final StatusReport report;
    public final int attempt;
    /**
     * Set under the instance lock by the first terminal callback and never reset, so duplicate
     * terminal events are dropped.
     */
    public boolean finished;

    public ComponentDownloadListener(ComponentManager componentManager, ComponentEntry componentEntry, int i) {
        this.manager = componentManager;
        this.entry = componentEntry;
        this.report = new StatusReport(this.entry);
        this.attempt = i;
        this.manager.callback.onStatus(this.attempt == 0 ? -108 : -128, this.report);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress(int i) {
    }

    @Override
    public final void onFailed(int i) {
        synchronized(this) {
            if(this.finished) {
                return;
            }
            this.finished = true;
        }
        this.report.finish();
        ComponentManager.reportFailure(this.manager, -404, i, this);
    }

    @Override
    public final void onComplete(ExtractResult extractResult) {
        int code;
        synchronized(this) {
            if(this.finished) {
                return;
            }
            this.finished = true;
        }
        this.report.finish();
        code = ComponentManager.handleResult(this.manager, extractResult, this);
        // handleResult returning -9 counts as success. Any other code is reported as failure -405
        // carrying that code, while a download failure is reported as -404 with the downloader's
        // code.
        if(code != -9) {
            ComponentManager.reportFailure(this.manager, -405, code, this);
        }
    }

    @Override
    public final void onWaiting() {
        ComponentReport rep = new ComponentReport(this.entry.info, this.entry.item);
        rep.values[5] = Long.toString(1);
        this.manager.callback.onStatus(-119, rep);
    }

    @Override
    public final void onStopped(int i) {
        synchronized(this) {
            if(this.finished) {
                return;
            }
            this.finished = true;
        }
        this.report.finish();
        ComponentManager.reportFailure(this.manager, -405, i, this);
    }
}
