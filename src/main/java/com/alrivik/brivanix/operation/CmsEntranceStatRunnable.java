/*
 * When run, stores the extra payload of one camera-entrance item in CmsAdditionalStore under the
 * "cms_camera_entrance" key; the item is fixed at construction and must be non-null.
 */
package com.alrivik.brivanix.operation;

import cms.toolbar.CmsAdditionalStore;

public final class CmsEntranceStatRunnable implements Runnable {
    public final CmsCameraEntranceData data;

    public CmsEntranceStatRunnable(CmsCameraEntranceData cmsCameraEntranceData) {
        this.data = cmsCameraEntranceData;
    }

    @Override
    public final void run() {
        CmsCameraEntranceData cmsCameraEntranceData = this.data;
        CmsAdditionalStore.putAdditionalForData("cms_camera_entrance", cmsCameraEntranceData, cmsCameraEntranceData.getExtra());
    }
}
