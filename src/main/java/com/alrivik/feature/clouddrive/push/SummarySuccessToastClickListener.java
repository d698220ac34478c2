/*
 * Handles a click on the summary success toast. It reports the given stat event when one exists,
 * then opens the video AI home URL built with the "summary_success_toast" entry through the
 * deeplink registrar.
 */
package com.alrivik.feature.clouddrive.push;

import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import java.util.Map;

class SummarySuccessToastClickListener implements View.OnClickListener {

    final StatEvent statEvent;

    final Map statArgs;

    SummarySuccessToastClickListener(CloudDriveChannelStoreHandler handler, StatEvent event, Map args) {
        statEvent = event;
        statArgs = args;
    }

    @Override
    public void onClick(View v) {
        // With a null event the click only navigates.
        if (statEvent != null) {
            StatAgent.reportEvent(statEvent, statArgs);
        }

        AdMarker adMarker = DeeplinkRegistrar.getInstance();
        String entry = "summary_success_toast";
        String params = CloudDriveUrls.buildVideoAiHomeUrl(entry);
        ((DeeplinkRegistrar) adMarker).handleUrl(params);
    }
}
