package com.alrivik.feature.video.vps.utils;

import android.os.Handler;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

import vps.callback.ResultCallback;

/** Helpers for answering video parse (VPS) requests. */
public final class VpsDataUtils {

    private VpsDataUtils() {
    }

    /**
     * Answers a request for url with error on handler's thread (the request key is the url; param goes back
     * unchanged). resolution is the one asked for.
     */
    public static void notifyError(Handler handler, final String url, String resolution, final ResultCallback callback,
                                   final VpsError error, final ArrayList<String> param) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.onError(url, error, param));
    }
}
