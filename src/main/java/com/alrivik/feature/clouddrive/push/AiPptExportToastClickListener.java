/*
 * Handles a click on the AI PPT export toast. It opens the files page built from the export
 * result's pdir_fid through the deeplink registrar, then reports a click stat that carries the
 * params map handed in at construction.
 */
package com.alrivik.feature.clouddrive.push;

import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import java.util.HashMap;

class AiPptExportToastClickListener implements View.OnClickListener {

    final CloudDriveChannelStoreHandler.AIAnnexExportTaskResult exportResult;

    final HashMap statParams;

    AiPptExportToastClickListener(CloudDriveChannelStoreHandler.AIAnnexExportTaskResult result, HashMap params) {
        exportResult = result;
        statParams = params;
    }

    @Override
    public void onClick(View v) {
        AdMarker adMarker = DeeplinkRegistrar.getInstance();
        String params = CloudDriveUrls.buildFilesUrl(exportResult.pdir_fid);
        ((DeeplinkRegistrar) adMarker).handleUrl(params);

        // The stat is sent only after navigation has been handed off. The map is passed on exactly
        // as the toast's creator filled it.
        CloudDriveStats.statClick(
                "page_clouddrive_video_play",
                "video_play",
                "ai_ppt",
                "export_toast",
                "ai_ppt_export_toast",
                "unknown",
                statParams
        );
    }
}
