/*
 * Forwards mini-program lifecycle and loading events to per-session MiniProgramTrace objects. Each
 * event ignores a null info, then looks up or creates the trace for the info's trace session id
 * and calls the method of the same meaning on it, so all events of one launch reach one trace
 * object. The one exception is downgradeDeepLinkBoot, which only writes an error log and touches
 * no trace.
 */
package com.alrivik.feature.miniprogram.impl;

import androidx.annotation.Keep;

import com.uc.miniprogram.export.service.IMiniProgramTracerService;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.sdk.ulog.ULog;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import app.miniprogram2.MiniProgramTrace;

@Keep
public class MiniProgramTracerServiceImpl implements IMiniProgramTracerService {
    @Override
    public void onActivityCreate(MiniProgramInfo miniProgramInfo, boolean hasSdkInit) {
        // A null info has no session id to key on, so the event is dropped rather than recorded
        // under some shared trace.
        if (miniProgramInfo == null) return;
        // Because getOrCreate is used, the first event seen for a session creates its trace, and
        // that event is not necessarily onActivityCreate.
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onBootStart(miniProgramInfo, hasSdkInit);
    }

    @Override
    public void onActivityInitFinish(MiniProgramInfo miniProgramInfo) {
        if (miniProgramInfo == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onActivityInitFinish(miniProgramInfo);
    }

    @Override
    public void onWebViewInitFinished(MiniProgramInfo miniProgramInfo) {
        if (miniProgramInfo == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onWebViewInitFinished(miniProgramInfo);
    }

    @Override
    public void onLoadUrl(MiniProgramInfo miniProgramInfo) {
        if (miniProgramInfo == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onLoadUrl(miniProgramInfo);
    }

    @Override
    public void onPageFinished(MiniProgramInfo miniProgramInfo) {
        if (miniProgramInfo == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onPageFinished(miniProgramInfo);
    }

    @Override
    public void onLaunchSameApp(MiniProgramInfo miniProgramInfo) {
        if (miniProgramInfo == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onLaunchSameApp(miniProgramInfo);
    }

    @Override
    public void onBundleReceived(MiniProgramInfo miniProgramInfo, boolean success, int resultCode) {
        if (miniProgramInfo == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onBundleReceived(miniProgramInfo, success, resultCode);
    }

    @Override
    public void onMiniAppStop(MiniProgramInfo miniProgramInfo) {
        if (miniProgramInfo == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(miniProgramInfo.getTraceSessionId());
        instance.onMiniAppStop(miniProgramInfo);
    }

    @Override
    public void onMiniAppExit(MiniProgramInfo info) {
        if (info == null) return;
        MiniProgramTrace instance = MiniProgramTrace.getOrCreate(info.getTraceSessionId());
        instance.onMiniAppExit(info);
    }

    @Override
    public void downgradeDeepLinkBoot(MiniProgramInfo params, boolean isInitedCallback, boolean isGame) {
        // Unlike the other events, this one accepts null params, logs id=null for them, and
        // records nothing in any trace.
        ULog.e("MiniProgramTrace", "downgradeDeepLinkBoot id=" + (params != null ? params.id : "null") + ", hasSdkInit=" + isInitedCallback + ", isEnableMiniGame=" + isGame);
    }

    @Override
    public void traceLoadBundleError(MiniProgramInfo appInfo2, UCacheBundleInfo uCacheBundleInfo) {
        // Uses the same null guard and session lookup as the lifecycle events, and passes the
        // bundle info through as given.
        if (appInfo2 == null) return;
        MiniProgramTrace miniProgramTrace = MiniProgramTrace.getOrCreate(appInfo2.getTraceSessionId());
        miniProgramTrace.traceLoadBundleError(appInfo2, uCacheBundleInfo);
    }
}
