/*
 * Listener for FileDownloadProducer that just holds a SessionRunningManager in a public final
 * field.
 */
package com.uc.framework.fileupdown.download.session;

public final class SessionRunningListener implements FileDownloadProducer.Listener {
    public final SessionRunningManager runningManager;

    public SessionRunningListener(SessionRunningManager sessionRunningManager) {
        this.runningManager = sessionRunningManager;
    }
}
