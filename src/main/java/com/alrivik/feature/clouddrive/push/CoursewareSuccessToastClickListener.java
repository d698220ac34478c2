/*
 * Handles a click on the courseware success toast. It reports the given stat event when there is
 * one, then opens the video AI home URL built with the "courseware_success_toast" entry through
 * the deeplink registrar.
 */
package com.alrivik.feature.clouddrive.push;

import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import java.util.Map;

class CoursewareSuccessToastClickListener implements View.OnClickListener {

    final StatEvent statEvent;

    final Map statArgs;

    CoursewareSuccessToastClickListener(CloudDriveChannelStoreHandler handler, StatEvent event, Map args) {
        statEvent = event;
        statArgs = args;
    }

    @Override
    public void onClick(View v) {
        // The event may be null, for example when the creator could not build one, and then only
        // navigation happens.
        if (statEvent != null) {
            StatAgent.reportEvent(statEvent, statArgs);
        }

        AdMarker adMarker = DeeplinkRegistrar.getInstance();
        String entry = "courseware_success_toast";
        String params = CloudDriveUrls.buildVideoAiHomeUrl(entry);
        ((DeeplinkRegistrar) adMarker).handleUrl(params);
    }
}
