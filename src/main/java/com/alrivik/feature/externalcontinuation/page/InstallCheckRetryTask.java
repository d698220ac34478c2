/*
 * Delayed step of InstallCheckManager's checking: run calls checkInstallResult with the carried
 * count and isRetry false, so retryCount stays unchanged.
 */
package com.alrivik.feature.externalcontinuation.page;

public final class InstallCheckRetryTask implements Runnable {
    public final InstallCheckManager installCheckManager;
    public final int count;

    public InstallCheckRetryTask(InstallCheckManager installCheckManager, int count) {
        this.installCheckManager = installCheckManager;
        this.count = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        installCheckManager.checkInstallResult(count, false);
    }
}
