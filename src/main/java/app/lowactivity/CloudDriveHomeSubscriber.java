/*
 * Runs off the main thread after a visibility change of the cloud drive home page and logs both
 * flags. Only when the change is neither the first visibility nor a return from the background,
 * and the cloud function is enabled, does it request a promote for CLOUD_DRIVE_HOMEPAGE; that
 * request's callback discards its result.
 */
package app.lowactivity;

import com.alrivik.base.homepagevisibility.SubscriberPage;

import app.promote.PromoteConfig;
import promote.PromoteStore;

public final class CloudDriveHomeSubscriber implements Runnable {
    public final boolean isFirstVisibility;
    public final boolean isForegroundChange;

    public CloudDriveHomeSubscriber(boolean isFirstVisibility, boolean isForegroundChange) {
        this.isFirstVisibility = isFirstVisibility;
        this.isForegroundChange = isForegroundChange;
    }

    @Override
    public final void run() {
        boolean isFirstVisibility = this.isFirstVisibility;
        boolean isForegroundChange = this.isForegroundChange;
        Logger2.logDebug("CloudDriveHomeSubscriber，execute，isFirstVisibility："
                + isFirstVisibility + "|" + "isForegroundChange：" + isForegroundChange);
        if (!isFirstVisibility && !isForegroundChange && PromoteConfig.getInstance().isCloudFunctionEnabled()) {
            PromoteStore.getInstance().requestPromote(SubscriberPage.CLOUD_DRIVE_HOMEPAGE, false, new NoopVisibilityListener());
        }
    }
}
