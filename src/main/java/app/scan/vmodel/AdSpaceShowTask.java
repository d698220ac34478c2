/*
 * Reports an exposure of the camera page's ad space, using trackExposure rather than trackClick.
 * Apart from the event name and that call, the parameter map is built as in the click and close
 * tasks: base values from the sub-tab and config, then the member level and the CMS data id.
 */
package app.scan.vmodel;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.camera.stat2.StatParams;

import java.util.HashMap;

public final class AdSpaceShowTask implements Runnable {
    public final NorsaNixID subTabId;
    public final StudyCameraWindowConfig config;
    public final PreviewRBCmsData cmsData;

    public AdSpaceShowTask(NorsaNixID subTabId,
            StudyCameraWindowConfig config,
            PreviewRBCmsData cmsData) {
        this.subTabId = subTabId;
        this.config = config;
        this.cmsData = cmsData;
    }

    @Override
    public final void run() {
        final HashMap<String, String> map = StatParams.buildParams(this.subTabId, this.config);
        // The member level is turned into a string because the map holds only strings.
        map.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        map.put("show_data_id", this.cmsData.getDataId());
        StatAgent.trackExposure(
                StatEvent.create("page_visual_camera", "ad_space_show",
                        SpmUtils.joinWithDots("visual", "camera", "ad_space", "show")),
                map
        );
    }
}
