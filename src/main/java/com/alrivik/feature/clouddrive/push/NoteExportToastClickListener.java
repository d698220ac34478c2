/*
 * Handles a click on the note export toast. It opens the files page built from the export result's
 * pdir_fid through the deeplink registrar, then reports a click stat under the note labels with
 * the params map handed in at construction.
 */
package com.alrivik.feature.clouddrive.push;

import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import java.util.HashMap;

class NoteExportToastClickListener implements View.OnClickListener {

    final CloudDriveChannelStoreHandler.AIAnnexExportTaskResult exportResult;

    final HashMap statParams;

    NoteExportToastClickListener(CloudDriveChannelStoreHandler.AIAnnexExportTaskResult result, HashMap params) {
        exportResult = result;
        statParams = params;
    }

    @Override
    public void onClick(View v) {
        AdMarker adMarker = DeeplinkRegistrar.getInstance();
        String params = CloudDriveUrls.buildFilesUrl(exportResult.pdir_fid);
        ((DeeplinkRegistrar) adMarker).handleUrl(params);

        // The stat is reported after navigation and reuses the creator's map as given.
        CloudDriveStats.statClick(
                "page_clouddrive_video_play",
                "video_play",
                "note",
                "export_toast",
                "note_export_toast",
                "unknown",
                statParams
        );
    }
}
