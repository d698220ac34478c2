/*
 * Click handler that sends a fixed deeplink to DeeplinkRegistrar to open the cloud-drive transfer
 * page on its download sub-tab, in immersive view mode. The clicked view is not used.
 */
package com.alrivik.feature.clouddrive.download;

import android.view.View;

import app.adrequest.DeeplinkRegistrar;

public final class OpenDownloadPageListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance())
                .handleUrl("http://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"download\",\"pageType\":\"single_transport\"}}");
    }
}
