/*
 * Click handler that passes the registrar a fixed deeplink. The link opens the cloud-drive main
 * module on the transfer tab's download sub-tab as a single transport page.
 */
package clouddrive;

import android.view.View;

import app.adrequest.DeeplinkRegistrar;

public final class DownloadTransferClickListener implements View.OnClickListener {
    public final void onClick(final View v) {
        DeeplinkRegistrar handler = (DeeplinkRegistrar) DeeplinkRegistrar.getInstance();
        String url = "http://www.cloud-drive.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"download\",\"pageType\":\"single_transport\"}}";
        handler.handleUrl(url);

    }
}
