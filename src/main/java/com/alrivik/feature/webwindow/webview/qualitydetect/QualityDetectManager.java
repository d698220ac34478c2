/*
 * Keeps the quality-detect script text in a lazily created singleton. It decides per URL whether
 * detection runs, using a remote switch and a host list, and it marks page and security types on
 * page start and finish. init registers this object with QualityDetectScriptCms and loads the
 * script on a worker thread; when that config changes, reloadScript repeats the load. getScript
 * returns the last non-empty load, so it returns an empty string until one succeeds.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect;

import android.text.TextUtils;

import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.webview.qualitydetect.cms.QualityDetectScriptCms;
import com.alrivik.feature.webwindow.webview.qualitydetect.cms.QualityDetectWhiteList;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import pagestate.PageState2;
import app.quality.QualityDetectInfo;
import app.webevent.QualityTracker;

public class QualityDetectManager implements QualityDetectScriptCms.QualityDetectScriptListener {

    /**
     * Volatile because it is written on a ThreadManager worker and read from other threads. An
     * empty result never replaces an earlier script.
     */
    private volatile String script = "";
    private volatile boolean initialized = false;

    private QualityDetectManager() {
    }

    static class InstanceHolder {
        private static final QualityDetectManager INSTANCE = new QualityDetectManager();

        static QualityDetectManager get() {
            return INSTANCE;
        }
    }

    public static QualityDetectManager getInstance() {
        return InstanceHolder.get();
    }

    public String getScript() {
        if (!TextUtils.isEmpty(script)) {
            return script;
        }
        return "";
    }

    /**
     * The listener is registered before the first load is queued, and later calls return at once.
     */
    public void init() {
        if (initialized) {
            return;
        }
        QualityDetectScriptCms.getInstance().setListener(this);
        ThreadManager.execute(() -> {
            // Locking on the manager keeps this load and any reload from interleaving, so the
            // field ends with whichever of them ran last.
            synchronized (this) {
                String scriptContent = QualityDetectScriptCms.getInstance().getScript();
                if (!TextUtils.isEmpty(scriptContent)) {
                    script = scriptContent;
                }
            }
        });
        
        initialized = true;
    }

    /**
     * The switch defaults to off. For example, with the switch on and the URL's host listed in
     * QualityDetectWhiteList, this returns false.
     */
    public boolean isDetectEnabled(String url) {
        boolean switchOn = PelreTo.getBoolean("cms_quality_detect_switch", false);
        if (!switchOn) {
            return false;
        }

        return !QualityDetectWhiteList.getInstance().isInWhiteList(url);
    }

    public void reloadScript() {
        ThreadManager.execute(() -> {
            synchronized (this) {
                String scriptContent = QualityDetectScriptCms.getInstance().getScript();
                if (!TextUtils.isEmpty(scriptContent)) {
                    script = scriptContent;
                }
            }
        });
    }

    /**
     * Sets page type 2 for the tab keyed by the view's hashCode. It skips URLs that
     * URLUtil.isNetworkUrl rejects, tabs with no state, and pages already finished.
     */
    public void onPageStarted(WebView view, String url) {
        if (view == null) {
            return;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        int tabId = view.hashCode();
        PageState2 pageState2 = QualityTracker.getInstance().getInfo(tabId);
        if (pageState2 == null || pageState2.isFinished()) {
            return;
        }
        QualityDetectInfo qualityDetectInfo = pageState2.getQualityDetectInfo();
        if (qualityDetectInfo != null) {
            qualityDetectInfo.setPageType(2);
        }
    }

    /**
     * Uses the same lookup and skips the same cases as onPageStarted, but sets security type 1
     * instead of the page type.
     */
    public void onPageFinished(WebView view, String url) {
        if (view == null) {
            return;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        int tabId = view.hashCode();
        PageState2 pageState2 = QualityTracker.getInstance().getInfo(tabId);
        if (pageState2 == null || pageState2.isFinished()) {
            return;
        }
        QualityDetectInfo qualityDetectInfo = pageState2.getQualityDetectInfo();
        if (qualityDetectInfo != null) {
            qualityDetectInfo.setSecurityType(1);
        }
    }

}
