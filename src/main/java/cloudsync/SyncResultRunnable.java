/*
 * Shows the outcome of opening all backups on the page with code 0, using the success flag and
 * message chosen by SyncSwitchCallback. A view that is not a CloudSyncPageView makes the cast
 * throw.
 */
package cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncView;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncPageView;

public final class SyncResultRunnable implements java.lang.Runnable {
    public final CloudSyncView view;
    public final String message;
    public final boolean success;

    public SyncResultRunnable(CloudSyncView cloudSyncView, boolean success, String message) {
        this.view = cloudSyncView;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        ((CloudSyncPageView) this.view).showResult(this.success, 0, this.message);
    }
}
