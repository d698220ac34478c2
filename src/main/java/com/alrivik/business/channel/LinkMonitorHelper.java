package com.alrivik.business.channel;

import android.text.TextUtils;

import com.uc.channelsdk.activation.export.UCLinkMonitor;

import java.util.Map;

/**
 * Short name of {@link QuarkLinkMonitorHelper} used by the web pages: business steps and web events go to it;
 * the page's T1-T3 detail of a channel link's first page completes the URL stages T2 and T3.
 */
public final class LinkMonitorHelper {

    private LinkMonitorHelper() {
    }

    public static void startBusiness(String biz) {
        QuarkLinkMonitorHelper.startBusiness(biz);
    }

    public static void endBusiness(String biz) {
        QuarkLinkMonitorHelper.endBusiness(biz);
    }

    public static void onWebEvent(int event, Object obj, Object extension) {
        QuarkLinkMonitorHelper.onWebEvent(event, obj, extension);
    }

    /**
     * The load timings of a page ("_furl" first URL, "_t2" ...): when a channel link is being followed and the page
     * is its page (or the link URL is unknown), its later URL stages are recorded.
     */
    public static void reportWebLinkPerformance(Map<?, ?> dims) {
        if (dims == null || QuarkLinkMonitorHelper.getLinkState() == QuarkLinkMonitorHelper.STATE_NONE) {
            return;
        }
        Object firstUrl = dims.get("_furl");
        String linkUrl = QuarkLinkMonitorHelper.getLinkUrl();
        if (!TextUtils.isEmpty(linkUrl) && firstUrl != null && !linkUrl.equals(String.valueOf(firstUrl))) {
            return;
        }
        Object t2 = dims.get("_t2");
        if (t2 != null && !TextUtils.isEmpty(String.valueOf(t2))) {
            UCLinkMonitor.getInstance().onUrlT2Event();
        }
        UCLinkMonitor.getInstance().onUrlT3Event();
    }
}
