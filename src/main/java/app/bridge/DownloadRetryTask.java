/*
 * Runnable that retries the walle plugin load with URGENT priority and passes the original
 * callback, silent flag and timing values through unchanged.
 */
package app.bridge;

import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;

public final class DownloadRetryTask implements Runnable {

    public final DynamicLibLoader.LoadCallback loaderCallback;
    public final int retryCount;
    public final boolean silent;
    public final long startTime;
    public final long costTime;

    public DownloadRetryTask(DynamicLibLoader.LoadCallback loaderCallback, int retryCount, boolean silent, long startTime, long costTime) {
        this.loaderCallback = loaderCallback;
        this.retryCount = retryCount;
        this.silent = silent;
        this.startTime = startTime;
        this.costTime = costTime;
    }

    @Override
    public void run() {
        // The decrement is what ends the retry chain: loadInternal stops scheduling retries once
        // remain reaches 0.
        WallePluginLoader.load(loaderCallback,
                retryCount - 1, silent, startTime, costTime, Priority.URGENT);
    }
}
