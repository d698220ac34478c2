package com.alrivik.feature.video.vps;

import android.os.Handler;
import android.os.Looper;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.utils.VpsDataUtils;

import java.util.ArrayList;

import vps.callback.EpisodesCallback;
import vps.callback.ResultCallback;
import vps.callback.StringListCallback;

/**
 * Client of the video parse service (VPS), which turns a web page url into its play urls or its episode list.
 * The service is not part of this build: a request cannot be sent, so every request answers, on the main
 * thread, VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR - the answer the callers already handle for a request
 * that could not go out.
 */
public class VpsClient {

    private static final VpsClient INSTANCE = new VpsClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VpsClient getInstance() {
        return INSTANCE;
    }

    /**
     * The play urls of the video on pageUrl at the given resolution; param comes back with the answer (the callers
     * match answers to requests by it).
     */
    public void requestVideoUrls(String pageUrl, ArrayList<String> param, String resolution, ResultCallback callback,
                                 boolean retry) {
        VpsDataUtils.notifyError(mainHandler, pageUrl, resolution, callback,
                VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR, param);
    }

    /** Same as {@link #requestVideoUrls}. */
    public void requestVps(String pageUrl, ArrayList<String> param, String resolution, ResultCallback callback,
                           boolean retry) {
        requestVideoUrls(pageUrl, param, resolution, callback, retry);
    }

    /** The play urls of one episode page. */
    public void requestPlayUrls(String url, StringListCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR));
        }
    }

    /** Same as {@link #requestPlayUrls}. */
    public void fetchEpisodeUrl(String url, StringListCallback callback) {
        requestPlayUrls(url, callback);
    }

    /** The episode lists of the series shown on pageUrl. */
    public void requestEpisodes(String pageUrl, EpisodesCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR));
        }
    }

    /** Same as {@link #requestEpisodes}. */
    public void fetchEpisodes(String pageUrl, EpisodesCallback callback) {
        requestEpisodes(pageUrl, callback);
    }
}
