/*
 * Reports that the camera page's ad space was closed, sent through the same trackClick channel as
 * a tap. Fields are fixed at construction. Run builds the parameter map and sends it, so the
 * member level reflects the moment the task runs.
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

public final class AdSpaceCloseTask implements Runnable {
    public final NorsaNixID subTabId;
    public final StudyCameraWindowConfig config;
    public final PreviewRBCmsData cmsData;

    public AdSpaceCloseTask(NorsaNixID subTabId,
            StudyCameraWindowConfig config,
            PreviewRBCmsData cmsData) {
        this.subTabId = subTabId;
        this.config = config;
        this.cmsData = cmsData;
    }

    @Override
    public final void run() {
        final HashMap<String, String> map = StatParams.buildParams(this.subTabId, this.config);
        map.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        // show_data_id ties this close to the CMS entry that was on screen; getDataId is read at
        // run time, not at construction.
        map.put("show_data_id", this.cmsData.getDataId());
        StatAgent.trackClick(
                StatEvent.create("page_visual_camera", "ad_space_close",
                        SpmUtils.joinWithDots("visual", "camera", "ad_space", "close")),
                map
        );
    }
}
