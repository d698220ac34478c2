/*
 * Click handler for the unzip success toast. It opens the files module at the fid's folder through
 * the registrar, then logs a click stat.
 */
package clouddrive;

import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import app.stat4.StatEvent;

public final class SuccessFolderClickListener implements View.OnClickListener {

    public final String fid;

    public SuccessFolderClickListener(final String fid) {
        this.fid = fid;
    }

    public final void onClick(final View v) {
        AdMarker handler = DeeplinkRegistrar.getInstance();
        // Every fid_placeholder token is replaced by the fid before the link is handled.
        String deeplink = "http://www.cloud-drive.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/files&qk_params={\"params\":{\"fid\":\"fid_placeholder\"},\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true}}"
            .replace("fid_placeholder", this.fid);
        ((DeeplinkRegistrar) handler).handleUrl(deeplink);

        // The stat uses fixed page values. If it can't be built nothing is logged, but the
        // navigation above has already run.
        StatEvent event =
            CloudDriveStats.buildStatKeyWithConfig("success_toast_click", "success", "toast", "page_clouddrive_home", "a2s0k.homepage");
        if (event != null) {
            HashMap<String, String> params = CloudDriveStats.createBaseParams();
            // entry is always set to unknown on top of the base parameters.
            params.put("entry", "unknown");
            StatAgent.trackEventWithMap(event, params);
        }
    }
}
