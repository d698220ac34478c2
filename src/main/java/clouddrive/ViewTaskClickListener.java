/*
 * Click handler that passes the registrar a fixed deeplink. The link opens the main module's
 * transfer tab on the unarchive sub-tab as a single transport page.
 */
package clouddrive;

import android.view.View;

import app.adrequest.DeeplinkRegistrar;

public final class ViewTaskClickListener implements View.OnClickListener {

    public final void onClick(final View v) {
        DeeplinkRegistrar handler = (DeeplinkRegistrar) DeeplinkRegistrar.getInstance();
        String url = "http://www.cloud-drive.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"unarchive\",\"pageType\":\"single_transport\"}}";
        handler.handleUrl(url);

    }
}
