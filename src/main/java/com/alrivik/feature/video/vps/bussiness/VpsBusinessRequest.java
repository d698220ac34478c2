package com.alrivik.feature.video.vps.bussiness;

import android.os.Handler;
import android.os.Looper;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.utils.VpsDataUtils;

import app.vps.VpsRequestInfo;
import vps.callback.ResultCallback;

/**
 * One business request to the video parse service (VPS) for the play url of a page at a resolution, carrying the
 * request info (device and app data). The service is not part of this build: an enabled request answers
 * VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR on the main thread, a disabled one sends nothing.
 */
public class VpsBusinessRequest {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void request(String url, String resolution, ResultCallback callback, VpsRequestInfo requestInfo) {
        if (!enabled) {
            return;
        }
        VpsDataUtils.notifyError(new Handler(Looper.getMainLooper()), url, resolution, callback,
                VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR, null);
    }
}
