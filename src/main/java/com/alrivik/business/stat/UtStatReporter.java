package com.alrivik.business.stat;

import android.text.TextUtils;

import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.perception.base.stat.business.PageRTStatHelper;
import com.alrivik.ui.bubble.model.CmsBubbleManager;

import com.ut.mini.UTAnalytics;

import app.stat4.PageIdentity;
import app.stat4.StatEvent;

import window.switchlog.WindowSwitchLogger;

/**
 * Fans out a page-show to home-page stats, the page event bus, crash info and the page-change
 * listener.
 */
public class UtStatReporter {

    private static UTPageChangeManager.PageChangeListenerHolder pageChangeListener;

    /**
     * A null page is ignored. The bubble refresh on the home page waits until startup has
     * finished.
     */
    public static void onPageShow(PageIdentity page, boolean resume) {
        if (page == null) {
            return;
        }

        if (TextUtils.equals(page.getPageName(), "Page_home_default")) {
            PageRTStatHelper.reportHomePageShow();
            if (RuntimeSettings.isStartUpFinish) {
                CmsBubbleManager.getInstance().scheduleRefresh();
            }
            StatAgent.trackEventWithPriority(19999, StatEvent.create(page.getPageName(), page.getPageName(), page.getSpm()));
        }
        PageEventBus.Holder.getInstance().post(new PageShowTask(page));
        CrashSDKWrapper.addCachedInfo("user_action:", "onUTPageShow: " + page.getPageName());
        page.getPageName();
        WindowSwitchLogger.logTag = page.getPageName();
        // The listener is created lazily under the class lock, so concurrent calls share one
        // instance.
        synchronized (UtStatReporter.class) {
            if (pageChangeListener == null) {
                pageChangeListener = new UTPageChangeManager.PageChangeListenerHolder(UTPageChangeManager.getInstance());
            }
            pageChangeListener.onPageShow(page);
        }
    }

    /**
     * A window switched to another page of its content: the window's page is shown again, so its
     * new page properties are reported as a page of their own.
     */
    public static void markPageSwitch(PageIdentity page, boolean resume) {
        onPageShow(page, resume);
    }

    /**
     * Switches the tracker's automatic page tracking off for this page (the page reports its own
     * page events); the tracker has no way back, so true leaves it as it is.
     */
    public static void setPageAutoStat(Object page, boolean auto) {
        if (page != null && !auto) {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(page);
        }
    }
}
