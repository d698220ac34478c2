/*
 * Result handler for checkStorageLimit: when the device limit is reached it shows the limit tip as
 * a toast and returns; otherwise it builds the personal_sync guide page URL and passes it to
 * DeeplinkRegistrar.handleUrl.
 */
package cloudsync;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.newcloudsync.cloudassets.ResultCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import app.adrequest.DeeplinkRegistrar;

public final class DeviceLimitCallback implements ResultCallback {
    @Override
    public final void onResult(boolean deviceLimitReached) {
        if (deviceLimitReached) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.phone_backup_device_limit_tip), false, 1);
            return;
        }
        String buildGuidePageUrl = CloudDriveUrls.buildGuidePageUrl("personal_sync");
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(buildGuidePageUrl);
    }
}
