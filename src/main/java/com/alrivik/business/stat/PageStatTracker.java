package com.alrivik.business.stat;

import android.text.TextUtils;

import app.stat4.PageIdentity;
import app.stat4.PageTrackerHost;
import app.lorverex.LorveRexReporter;
import cms.PelreTo;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.Reference;

/**
 * Tracks page show events on window switches; reporting can be suspended and is resumed with a
 * leave report for the current page.
 */
public class PageStatTracker implements WindowSwitchListener {
    private boolean statSuspended = false;

    /**
     * Get singleton instance.
     */
    public static PageStatTracker getInstance() {
        // The instance is created when SingletonHolder is first loaded, so the first call here
        // builds it.
        return SingletonHolder.get();
    }

    /**
     * Returns the current page's name, or the given name if there is none.
     */
    public String resolvePageName(String originalName) {
        PageIdentity page = ConflictHelper.getCurrentPage();
        if (page != null && !TextUtils.isEmpty(page.getPageName())) {
            return page.getPageName();
        }
        return originalName;
    }

    /**
     * Returns the current page's SPM, or the given SPM if there is none.
     */
    public String resolveSpm(String originalSpm) {
        PageIdentity page = ConflictHelper.getCurrentPage();
        if (page != null && !TextUtils.isEmpty(page.getSpm())) {
            return page.getSpm();
        }
        return originalSpm;
    }

    /**
     * Suspend page reporting.
     */
    public void suspendReporting() {
        statSuspended = true;
    }

    /**
     * Clears the held reference to the current page.
     */
    public void clearPageRef() {
        Reference<?> ref = ConflictHelper.PageRefHolder.pageRef;
        if (ref != null) {
            ref.clear();
        }
    }

    /**
     * Resume page reporting after it was suspended.
     */
    public void resumeReporting() {
        // The same check is made twice; the page is read again below, so it may differ from the
        // one just checked.
        if (ConflictHelper.getCurrentPage() != null && ConflictHelper.getCurrentPage() != null) {
            final PageIdentity page = ConflictHelper.getCurrentPage();
            // Page and name are captured now, so the posted leave report uses the page current at
            // resume time, not at run time.
            final String pageName = ConflictHelper.getCurrentPage().getPageName();
            PageEventBus.PageEventBusHolder.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ConflictHelper.PageRefHolder.reportPageLeave(page, pageName);
                }
            });
        }
        // Cleared after posting, so the leave report is queued whether or not a page exists.
        statSuspended = false;
    }

    /**
     * Report the current page show event unless reporting is suspended.
     */
    public void reportPageShow() {
        // Nothing is posted while suspended, so a show event during suspension is dropped, not
        // deferred.
        if (!statSuspended && ConflictHelper.getCurrentPage() != null && ConflictHelper.getCurrentPage() != null) {
            final PageIdentity page = ConflictHelper.getCurrentPage();
            PageEventBus.PageEventBusHolder.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ConflictHelper.PageRefHolder.reportPageArrive(page, true);
                }
            });
        }
    }

    /** The browser is ready: the page shown first is reported. */
    public void init() {
        reportPageShow();
    }

    /** The main activity leaves the front. */
    public void onPause() {
        suspendReporting();
    }

    /** The main activity comes back to the front. */
    public void onResume() {
        resumeReporting();
    }

    /** The main activity is destroyed. */
    public void release() {
        clearPageRef();
    }

    /**
     * Report page show for a window.
     */
    public void reportWindowPage(AbsWindow window, boolean isShow, boolean hasAnimation) {
        if (window != null) {
            PageIdentity page = null;
            if (window instanceof PageIdentity) {
                page = (PageIdentity) window;
            } else if (window instanceof PageTrackerHost) {
                page = ((PageTrackerHost) window).getCurUtPage();
            }
            // Only a shown window with animation is tracked; calls with isShow false, as made for
            // the window being left, report nothing.
            if (page != null && isShow && hasAnimation) {
                UtStatReporter.onPageShow(page, true);
            }
        }
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow toWindow, AbsWindow fromWindow, boolean hasAnimation) {
        if (fromWindow != null) {
            reportWindowPage(fromWindow, false, hasAnimation);
        }
        if (toWindow != null) {
            // The config flag defaults to true, so the report runs on a worker thread unless it is
            // turned off.
            boolean async = PelreTo.getBoolean("cms_ut_stat_async_on_window_switch", true);
            if (async) {
                // In async mode the window-shown report to LorveRexReporter is not made here, only
                // in the synchronous branch.
                ThreadManager.execute(new CommentObserver(this, toWindow, hasAnimation));
            } else {
                reportWindowPage(toWindow, true, hasAnimation);
                LorveRexReporter.getInstance().reportWindowShown(toWindow);
            }
        }
    }

    private static class SingletonHolder {
        private static PageStatTracker instance = new PageStatTracker();

        static PageStatTracker get() {
            return instance;
        }
    }
}
