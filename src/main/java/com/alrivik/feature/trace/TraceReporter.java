/*
 * Two start-up tracing shortcuts: one opens span cms_req_<cmsEvent> under app_startup_root and
 * starts its network-request timer. The other treats a non-empty result as success and anything
 * else as -1.
 */
package com.alrivik.feature.trace;

import android.text.TextUtils;

import com.alrivik.startup.trace.AppLaunchTraceHelper;

public class TraceReporter {
    public static void startCmsRequest(String cmsEvent) {
        StartupTraceUtils.onSpanStart("cms_req", "cms_req_" + cmsEvent, "app_startup_root", AppLaunchTraceHelper.getTraceId(), "", "app_startup", 0L, false, null);
        StartupTracer.startCmsNetworkRequest(cmsEvent);
    }

    public static void endQuarkLinkAction(String result) {
        StartupTracer.endQuarkLinkAction(!TextUtils.isEmpty(result) ? StartupTracer.SUCCESS_CODE : -1);
    }
}
