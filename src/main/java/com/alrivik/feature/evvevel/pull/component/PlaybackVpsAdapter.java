/*
 * Resolves a playback video id to a playable URL through the VPS client. It builds a page URL from
 * the id, reads the resolution from CMS, and passes the first returned URL or the error text to
 * the given callback. With no network connection it reports a not-connected error through a
 * main-thread handler instead of sending a request.
 */
package com.alrivik.feature.evvevel.pull.component;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.bussiness.VpsBusinessRequest;
import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.utils.VpsDataUtils;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsAdapter;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsUrlCallback;

import vps.callback.ResultCallback;

import java.util.ArrayList;

import app.evvevel.LiveConfigs;
import app.stat.request.RequestBuilder2;
import cms.CmsUtil;
import app.vps.VpsRequestInfo;

class PlaybackVpsAdapter implements IEvvevelVpsAdapter {

    PlaybackVpsAdapter(LivePlaybackComponent component) {

    }

    @Override
    public void requestPlaybackVideoUrl(String vid, final IEvvevelVpsUrlCallback urlCallback) {
        // The id is placed into a fixed page URL template, and that same URL keys both the request
        // and any error report.
        final String url = String.format("https://vps.example/video/v_%s.html", vid);
        VpsClient client = VpsClient.getInstance();
        int configState = LiveConfigs.DEFAULT_ENV;
        // The resolution comes from the CMS key and defaults to "super".
        String playbackResolution = CmsUtil.getString("evvevel_playback_resolution", "super");
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String id, @NonNull ArrayList<String> urlList, ArrayList<String> backupUrlList) {
                if (null != urlCallback) {
                    // Only the first URL is passed on; the backup list is not forwarded.
                    urlCallback.onSuccess(urlList.get(0));
                }
            }

            @Override
            public void onError(String id, VpsError errorCode, ArrayList<String> backupUrlList) {
                // A failure is passed on as the error's string form.
                if (urlCallback != null) urlCallback.onFailure(errorCode.toString());
            }
        };
        client.getClass();
        VpsRequestInfo requestInfo = RequestBuilder2.buildRequestWithType(url, vid, playbackResolution);
        int netType = Network.networkType;
        if (!NetworkUtil.isConnected()) {
            VpsDataUtils.notifyError(new Handler(Looper.getMainLooper()), url, playbackResolution, callback, VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR, null);
        } else {
            VpsBusinessRequest businessRequest = new VpsBusinessRequest();
            businessRequest.setEnabled(true);
            businessRequest.request(url, playbackResolution, callback, requestInfo);
        }
    }
}
