/*
 * Permission result handler passed by StoragePermissionCallback: on a grant it opens all backups
 * for personal_sync and posts the success or failure message to the page; on a denial it posts the
 * permission failure message. Every UI update goes to queue 2 and is skipped when there is no
 * view.
 */
package cloudsync;

import android.webkit.ValueCallback;

import app.clouddrive.backup4.BackupSettingHelper;
import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public final class SyncSwitchCallback implements ValueCallback {
    public final CloudSyncView view;

    public SyncSwitchCallback(CloudSyncView cloudSyncView) {
        this.view = cloudSyncView;
    }

    @Override
    public final void onReceiveValue(Object granted) {
        boolean backupOpened;
        // The value must be a non-null Boolean: null unboxes to a NullPointerException, and any
        // other type fails the cast.
        boolean booleanValue = ((Boolean) granted).booleanValue();
        CloudSyncView cloudSyncView = this.view;
        if (booleanValue) {
            // Backups are opened on a grant even without a view; the view only decides whether the
            // result is shown.
            backupOpened = BackupSettingHelper.openAllBackup("personal_sync");
            if (cloudSyncView != null) {
                int messageResId = R.string.open_phone_backup_success;
                if (!backupOpened) {
                    messageResId = R.string.open_phone_backup_fail;
                }
                ThreadManager.post(2, new SyncResultRunnable(cloudSyncView, backupOpened, ResourceUtil.getString(messageResId)));
                return;
            }
            return;
        } else if (cloudSyncView != null) {
            ThreadManager.post(2, new StoragePermissionFailRunnable(cloudSyncView));
            return;
        } else {
            return;
        }
    }
}
