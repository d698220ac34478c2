/*
 * Click handler that opens the cloud-drive files module at one folder. It builds a deeplink from
 * the fid and hands it to the registrar.
 */
package clouddrive;

import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;

public final class FolderOpenClickListener implements View.OnClickListener {
    public final String fid;

    public FolderOpenClickListener(final String fid) {
        this.fid = fid;
    }

    public final void onClick(final View v) {
        AdMarker handler = DeeplinkRegistrar.getInstance();
        // String.replace swaps every occurrence of the literal fid_placeholder token for the fid
        // as given.
        String deeplink = "http://www.cloud-drive.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/files&qk_params={\"params\":{\"fid\":\"fid_placeholder\"},\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true}}"
            .replace("fid_placeholder", fid);
        ((DeeplinkRegistrar) handler).handleUrl(deeplink);

    }
}
