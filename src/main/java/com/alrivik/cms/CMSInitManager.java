/*
 * Keeps one shared CMSInitManager that sets up the CMS SDK and sends at most one follow-up CMS
 * request, which waits for the home page. init prepares the delegate, request reporting and the
 * homepage updater, then starts the first traced CMS update when AppRuntimeState is active. The
 * homeDisplayed and pendingUpdate flags are checked under this object's lock. They let either the
 * completion of that first update or onHomeDisplayed send the follow-up, whichever of the two
 * takes it first once the home page has shown.
 */
package com.alrivik.cms;

import android.app.Application;

import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.CmsDataRequestListener;
import com.uc.sdk.cms.listener.DataParserListener;
import com.uc.sdk.cms.listener.DataRequestListener;
import com.uc.sdk.cms.model.CMSMonitor;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.cms.monitor.CmsUTMonitor;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.model.SettingFlags;
import com.alrivik.feature.trace.StartupTracer;
import com.alrivik.feature.trace.TraceReporter;

import app.update.CmsCheckListener;
import common.ErrorLog;

import cmsnet.CmsListenerHub;
import cmsnet.TextUtil;

import stat.NaviStat;
import stat.StatReporter;

import runtime.AppRuntimeState;

import java.util.HashMap;

public class CMSInitManager {
    /**
     * Set by onHomeDisplayed; once it is true, init no longer arms pendingUpdate.
     */
    private volatile boolean homeDisplayed = false;
    /**
     * Registered with CmsListenerHub in init. It reports only requests whose id passes
     * isTargetCmsRequest: code 0 is logged as a success per sub id, and any other code is reported
     * as cms_request_fail.
     */
    private final CmsDataRequestListener requestListener = new CmsDataRequestListener() {

        @Override
        public void onStart(String requestId, String subId) {
        }

        @Override
        public void onResponse(String requestId, int code, String msg, String subId) {
            if (CMSInitManager.this.isTargetCmsRequest(requestId)) {
                if (code == 0) {
                    NaviStat.onRequestSuccess(subId);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("cms_error_msg", msg);
                    map.put("cms_business", subId);
                    StatReporter.report("cms_request_fail", map);
                }
            }
        }
    };
    /**
     * init arms this only before the home page shows, and takePendingUpdate clears it, so each
     * arming yields at most one follow-up.
     */
    private volatile boolean pendingUpdate = false;
    private CmsRequestDelegate cmsDelegate = new CmsRequestDelegate();

    private CMSInitManager() {
    }

    /**
     * Lazy holder: class initialization creates the instance thread-safely on the first
     * getInstance call.
     */
    private static class CmsInitHolder {
        private static final CMSInitManager instance = new CMSInitManager();

        static CMSInitManager getInstance() {
            return instance;
        }
    }

    public enum State {
        UNINITIALIZED,
        ENV_INI,
        REQUEST_INIT
    }

    public static CMSInitManager getInstance() {
        return CmsInitHolder.getInstance();
    }

    /**
     * init passes this to the delegate as 1 or 0, and HomepageCmsUpdater picks its endpoint from
     * it.
     */
    public static boolean isTestEnv() {
        return SettingFlags.getBoolean("cms_framework_is_test_env", false);
    }

    public void init(Application context) {
        CMSStatHelper.setFirstDrawTime(RuntimeSettings.sFirstDrawTimeMillis);
        CmsUTMonitor.init();
        synchronized (this) {
            // If the home page has already shown, nothing is armed, and neither path sends a
            // follow-up.
            if (!this.homeDisplayed) {
                this.pendingUpdate = true;
            }
        }
        // If the delegate fails, the error is logged and init still registers its listeners and
        // requests the homepage update.
        try {
            System.currentTimeMillis();
            this.cmsDelegate.init(context, isTestEnv() ? 1 : 0);
            System.currentTimeMillis();
        } catch (Exception e) {
            ErrorLog.logError("", e);
        }
        CmsListenerHub.getInstance().addListener(this.requestListener);
        HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance().requestHomepageUpdate(false, true);
        CMSMonitor.getInstance().addCMSCheckerListener(new CmsCheckListener(HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance()));
        // In an active runtime, the first update is traced under source f and init returns here;
        // otherwise CMSDataManager.s().l() runs instead.
        if (AppRuntimeState.isActive()) {
            CMSDataManager.s().k(new CMSUpdateCallback() {

                @Override
                public void onComplete() {
                    // The follow-up is sent here only if the home page has already shown;
                    // otherwise onHomeDisplayed may take it. It is traced under source c.
                    if (CMSInitManager.this.takePendingUpdate()) {
                        CMSInitManager.this.cmsDelegate.prepareHomeUpdate();
                        CMSInitManager.this.triggerCmsRequest("c");
                    }
                    StartupTracer.endCmsRequest("f", 0);
                }

                @Override
                public void onFail(String msg, String module) {
                    StartupTracer.endCmsRequest("f", -1);
                }
            }, new DataRequestListener() {

                @Override
                public void onStart() {
                    TraceReporter.startCmsRequest("f");
                }

                @Override
                public void onResponse(int code, String msg) {
                    StartupTracer.endCmsNetworkRequest("f", code);
                }
            }, new DataParserListener() {

                @Override
                public void onParserStart() {
                    StartupTracer.startCmsDataParse("f");
                }

                @Override
                public void onParserFinished(int code, String msg) {
                    StartupTracer.endCmsDataParse("f", code);
                }
            }, null);
            return;
        }
        CMSDataManager.s().l();
    }

    /**
     * Failures are logged, not rethrown. Debug statistics are enabled for unofficial releases or
     * when the runtime is active.
     */
    public void initAfterLaunch(Application context) {
        try {
            System.currentTimeMillis();
            this.cmsDelegate.initAfterLaunch(context, isTestEnv() ? 1 : 0);
            System.currentTimeMillis();
            synchronized (this) {
            }
            if (ReleaseConfig.isUnofficialRelease() || AppRuntimeState.isActive()) {
                CMSStatHelper.enableDebugStat(true);
            }
        } catch (Exception e) {
            ErrorLog.logError("", e);
        }
    }

    // Only responses from the CMS API hosts are reported.
    private boolean isTargetCmsRequest(String requestId) {
        // A non-empty id must start with either the production prefix over https or the test
        // prefix over http.
        return (TextUtil.isNotEmpty(requestId) && requestId.startsWith("https://open-cms-api.prod.example")) || (TextUtil.isNotEmpty(requestId) && requestId.startsWith("http://open-cms-api.test.example"));
    }

    /**
     * Tests and clears the flag under the lock, so only one caller gets true per arming. Example:
     * init arms the flag, the first update completes before the home page shows and gets false,
     * then onHomeDisplayed gets true.
     */
    private synchronized boolean takePendingUpdate() {
        if (this.homeDisplayed && this.pendingUpdate) {
            this.pendingUpdate = false;
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the follow-up is taken. The follow-up goes out under source b only in
     * an active runtime, and only when the delegate reports a running request.
     */
    public void onHomeDisplayed() {
        synchronized (this) {
            this.homeDisplayed = true;
        }
        if (AppRuntimeState.isActive() && takePendingUpdate()) {
            this.cmsDelegate.prepareHomeUpdate();
            if (this.cmsDelegate.hasRunningRequest()) {
                triggerCmsRequest("b");
            }
        }
    }

    /**
     * Traces the update under the given source, then asks for a non-immediate, first-render
     * homepage update, and registers a further CmsCheckListener on each call.
     */
    private void triggerCmsRequest(final String source) {
        CMSDataManager.s().k(new CMSUpdateCallback() {

            @Override
            public void onComplete() {
                StartupTracer.endCmsRequest(source, 0);
            }

            @Override
            public void onFail(String msg, String module) {
                StartupTracer.endCmsRequest(source, -1);
            }
        }, new DataRequestListener() {

            @Override
            public void onStart() {
                TraceReporter.startCmsRequest(source);
            }

            @Override
            public void onResponse(int code, String msg) {
                StartupTracer.endCmsNetworkRequest(source, code);
            }
        }, new DataParserListener() {

            @Override
            public void onParserStart() {
                StartupTracer.startCmsDataParse(source);
            }

            @Override
            public void onParserFinished(int code, String msg) {
                StartupTracer.endCmsDataParse(source, code);
            }
        }, null);
        HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance().requestHomepageUpdate(false, true);
        CMSMonitor.getInstance().addCMSCheckerListener(new CmsCheckListener(HomepageCmsUpdater.HomepageCmsUpdaterHolder.getInstance()));
    }
}
