/*
 * ObservableOnSubscribe that checks the URL, records the start time and hands the download to
 * SKDownloadHelper$1 on ThreadManager. subscribe returns right away, and every later emission
 * comes from the worker thread.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import android.text.TextUtils;
import android.util.Log;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Locale;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.context2.Logger2;
import app.study.oss.UploadLogger;

public final class UrlDownloadSource implements ObservableOnSubscribe {

    public final String url;
    public final boolean useCookie;
    public final Map extras;

    public UrlDownloadSource(String url, boolean useCookie, Map extras) {
        this.url = url;
        this.useCookie = useCookie;
        this.extras = extras;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        String url_ = this.url;
        boolean useCookie_ = this.useCookie;
        Map extras_ = this.extras;
        String sb8 = "start okhttp download  " + url_;
        if (!ReleaseConfig.isOfficialRelease()) {
            String.format(Locale.CHINA, "(%s) %s", Thread.currentThread().getName(), sb8);
        }
        // Captured before the empty check and before scheduling, so the reported download time
        // also covers queueing.
        long time = System.currentTimeMillis();
        // A null or empty URL fails at once with code -1, and nothing is scheduled.
        if (TextUtils.isEmpty(url_)) {
            emitter.onError(new RxCustomException(-1, "unet download url isEmpty"));
            return;
        }
        try {
            ThreadManager.execute(new SKDownloadHelper$1(url_, useCookie_, emitter, time, extras_));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            String message = sb.toString();
            Logger2.logException(message, e);
            UploadLogger.log("unet download url exception: " + Log.getStackTraceString(e) + " url:" + url_);
            emitter.onError(new RxCustomException(-1, "unet download url exception :" + url_ + " message:" + e.getMessage()));
        }
    }
}
