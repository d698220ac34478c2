package com.alrivik.base.pcdn;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.uc.sdk.ulog.ULog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.context2.AppContextHolder;
import app.rennodor.DateRangeUtil;
import app.rennodor.PcdnRequest;
import app.rennodor.PcdnStartCallbackImpl;
import app.rennodor.PcdnStartTask;
import app.rennodor.PcdnStat;
import cms.PelreTo;

/**
 * Hands out PCDN addresses for download urls. Until the PCDN library is ready, requests wait in a
 * pending list; they are answered once the library has loaded (or failed to load). A result with
 * code 0 carries the PCDN url, any other code means the caller downloads the plain url.
 */
public class PcdnManager2 {

    private static final String TAG = "QuarkPcdnManager";

    /** CMS time window (yyyy-MM-dd HH:mm:ss) in which ucache downloads are forced through PCDN. */
    private static final String CMS_EFFECTIVE_START = "cms_ucache_force_pcdn_start_time";
    private static final String CMS_EFFECTIVE_END = "cms_ucache_force_pcdn_end_time";

    public interface ResultCallback {
        void onResult(PcdnResult result);
    }

    public static class PcdnResult2 {
        public final int statusCode;
        public final String url;

        public PcdnResult2(int statusCode, String url) {
            this.statusCode = statusCode;
            this.url = url;
        }
    }

    /** code 0 with a url means success; -1 means no PCDN address was obtained. */
    public static class PcdnResult extends PcdnResult2 {
        public final int code;

        public PcdnResult(int code, String url) {
            super(code, url);
            this.code = code;
        }
    }

    /** Library load callback: starts PCDN when ready, answers waiting requests either way. */
    public static final class Starter implements DynamicLibLoader.LoadCallback {
        public final PcdnManager2 manager;

        public Starter(PcdnManager2 manager) {
            this.manager = manager;
        }

        @Override
        public void onLoadSuccess() {
            new StartPcdnTask(this).run();
        }

        @Override
        public void onLoadFail(String msg) {
            ULog.i(TAG, "pcdn so load fail: " + msg);
            flushPendingRequests(manager);
        }
    }

    private static final PcdnManager2 INSTANCE = new PcdnManager2();

    private volatile boolean enabled;

    private boolean started;

    private final List<Pair<PcdnRequest, ResultCallback>> pendingRequests = new ArrayList<>();

    public static PcdnManager2 getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Enabled once the PCDN library is on the device. */
    public void refreshEnabled() {
        enabled = PcdnLibLoader.InstanceHolder.INSTANCE.isLibReady();
    }

    public void loadLibrary() {
        PcdnLibLoader.InstanceHolder.INSTANCE.load(new Starter(this));
    }

    public synchronized void startPcdn() {
        if (started) {
            return;
        }
        started = true;
        Context context = AppContextHolder.getContext();
        String cacheDir = new File(context.getCacheDir(), "pcdn").getAbsolutePath();
        PcdnManagerWrapper.getInstance().startAsync(context, "vod", "", "info", cacheDir, "");
    }

    public boolean isNowInEffectiveTimeByCms(long nowMillis) {
        String start = PelreTo.getString(CMS_EFFECTIVE_START, "");
        String end = PelreTo.getString(CMS_EFFECTIVE_END, "");
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return DateRangeUtil.isWithinRange(new Date(nowMillis), format.parse(start), format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    public void request(PcdnRequest request, ResultCallback callback) {
        if (enabled) {
            requestAddress(request, callback, false);
            return;
        }
        synchronized (this) {
            pendingRequests.add(new Pair<>(request, callback));
        }
        PcdnStat.reportPreStartGetPcdnUrl(String.valueOf(request.getBizType()), request.getModuleName(), request.getUrl(), true);
        loadLibrary();
    }

    public void requestPcdnUrl(PcdnRequest request, ResultCallback callback) {
        request(request, callback);
    }

    /** Answers every waiting request, each on a background thread. */
    public static void flushPendingRequests(PcdnManager2 manager) {
        List<Pair<PcdnRequest, ResultCallback>> pending;
        synchronized (manager) {
            pending = new ArrayList<>(manager.pendingRequests);
            manager.pendingRequests.clear();
        }
        for (Pair<PcdnRequest, ResultCallback> item : pending) {
            new PcdnStartTask(manager, item.first, item.second).run();
        }
    }

    public static void runPendingRequest(PcdnManager2 manager, PcdnRequest request, ResultCallback callback) {
        if (manager.enabled) {
            manager.requestAddress(request, callback, true);
        } else {
            callback.onResult(new PcdnResult(-1, null));
        }
    }

    private void requestAddress(PcdnRequest request, ResultCallback callback, boolean fromPending) {
        String url = request.getUrl();
        String bizType = String.valueOf(request.getBizType());
        PcdnStat.reportStartGetPcdnUrl(bizType, request.getModuleName(), url, fromPending);
        if (TextUtils.isEmpty(url)) {
            callback.onResult(new PcdnResult(-1, null));
            return;
        }
        String host = Uri.parse(url).getHost();
        PcdnManagerWrapper.getInstance().requestAddress(host, url, new PcdnStartCallbackImpl(url, request.getBizType(),
                request.getModuleName(), url, System.currentTimeMillis(), fromPending, callback));
    }
}
