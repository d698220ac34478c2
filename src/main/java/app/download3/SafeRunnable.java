/*
 * Wraps a Runnable so that any Exception it throws is logged to both Logger2 and ULog instead of
 * reaching the thread running it.
 */
package app.download3;

import app.context2.Logger2;

import com.uc.sdk.ulog.ULog;

public final class SafeRunnable implements Runnable {
    public final Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.runnable.run();
        } catch (Exception e) {
            Logger2.error("postToDownloadThread error", e);
            ULog.e("QuarkDownloader", "postToDownloadThread error", e);
        }
    }
}
