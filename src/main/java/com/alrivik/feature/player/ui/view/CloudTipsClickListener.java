/*
 * On click, logs exactly one statistics event chosen by where the tip came from, then opens the
 * cloud drive page at the tip's url. A null tip skips both steps.
 */
package com.alrivik.feature.player.ui.view;

import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.video.cloudcms.bartips.TipsData;

public final class CloudTipsClickListener implements View.OnClickListener {
    public final FullCloudTipsView fullCloudTipsView;
    public final TipsData tipsData;

    public CloudTipsClickListener(FullCloudTipsView fullCloudTipsView, TipsData tipsData) {
        this.fullCloudTipsView = fullCloudTipsView;
        this.tipsData = tipsData;
    }

    @Override
    public final void onClick(View view) {
        int i = FullCloudTipsView.MARKER;
        // The field is read once into a local, and the later null check and url read use that same
        // local.
        TipsData tipsData = this.tipsData;
        if (tipsData != null) {
            // The branches are exclusive and checked in order: a dataFrom of "op" logs the
            // diversion event even if isFromCloud would be true. Otherwise cloud tips log the
            // cloudvideo event and all others the webvideo event, both passing the tip's args.
            if (TextUtils.equals(tipsData.dataFrom, "op")) {
                CloudDriveStats.statClick("Page_quark_video", "12674040", "diversion_tb", "click", "diversion_tb_click", null, null);
            } else if (this.tipsData.isFromCloud()) {
                String str = "Page_quark_video";
                CloudDriveStats.statClick(str, "12674040", "cloudvideo", "actclick_bar", "cloudvideo_actclick_bar", null, this.tipsData.getArgs());
            } else {
                CloudDriveStats.statClick("Page_quark_video", "12674040", "webvideo", "actclick_bar", "webvideo_actclick_bar", null, this.tipsData.getArgs());
            }
        }
        // Opens the page only when a tip is present, since its url is needed.
        if (tipsData != null) {
            CloudDriveHelper.openCloudDrivePage(tipsData.url, true, true);
        }
    }
}
