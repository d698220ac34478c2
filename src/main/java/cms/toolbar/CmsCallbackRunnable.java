/*
 * Holds a toolbar CMS callback and its data so that delivery can run later as a Runnable,
 * reporting result code 0 with the stored data.
 */
package cms.toolbar;

import com.alrivik.feature.toolbar.HomeCloudDriveToolBarCmsData;
import com.alrivik.services.cms.CmsUtils;

public final class CmsCallbackRunnable implements Runnable {
    public final CmsUtils.CmsCallback callback;
    public final HomeCloudDriveToolBarCmsData data;

    public CmsCallbackRunnable(CmsUtils.CmsCallback callback, HomeCloudDriveToolBarCmsData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        callback.onResult(0, data);
    }
}
