/*
 * Shows the storage permission failure message on the page as a failed result with code -1;
 * SyncSwitchCallback posts it when permission is denied. A view that is not a CloudSyncPageView
 * makes the cast throw.
 */
package cloudsync;

import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncView;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncPageView;
import com.alrivik.ui.resource.ResourceUtil;

public final class StoragePermissionFailRunnable implements java.lang.Runnable {
    public final CloudSyncView view;

    public StoragePermissionFailRunnable(CloudSyncView cloudSyncView) {
        this.view = cloudSyncView;
    }

    @Override
    public final void run() {
        String string = ResourceUtil.getString(R.string.backup_request_storage_permission_fail);
        ((CloudSyncPageView) this.view).showResult(false, -1, string);
    }
}
