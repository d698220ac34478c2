/*
 * Shows the device limit tip on the page as a failed result with code -2;
 * StoragePermissionCallback posts it when the limit is reached. A view that is not a
 * CloudSyncPageView makes the cast throw.
 */
package cloudsync;

import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncView;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncPageView;
import com.alrivik.ui.resource.ResourceUtil;

public final class DeviceLimitTipRunnable implements java.lang.Runnable {
    public final CloudSyncView view;

    public DeviceLimitTipRunnable(CloudSyncView cloudSyncView) {
        this.view = cloudSyncView;
    }

    @Override
    public final void run() {
        String string = ResourceUtil.getString(R.string.phone_backup_device_limit_tip);
        ((CloudSyncPageView) this.view).showResult(false, -2, string);
    }
}
