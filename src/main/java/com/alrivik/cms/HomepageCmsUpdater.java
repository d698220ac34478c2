/*
 * Sends the homepage CMS request through CMSDataManager behind a 300 ms throttle, a static
 * in-flight flag and a watchdog scheduled with delay 3000. Each sent request gets a fresh trace id
 * and scene parameters, and consumes any stored pre-words record. It reports success or fail from
 * its callback, or overtime from the watchdog. CMSInitManager and CmsController reach it through
 * the holder singleton.
 */
package com.alrivik.cms;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.integration.evrano.bean.EvraNoLocalRecordData;
import com.ucweb.common.util.thread.ThreadManager;

import app.update.ForceUpdateReporter;
import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

import app.evrano.EvraNoFacade;

import incognito.IncognitoHelper;

import logging.Logger2;

import java.util.HashMap;
import java.util.UUID;

public class HomepageCmsUpdater {
    public static final int defaultFlag = 0;
    /**
     * Static and shared across requests: set when a request is sent and cleared by its callback or
     * by the watchdog. While it is true, only immediate calls send.
     */
    private static volatile boolean requesting = false;
    /**
     * Watchdog for the latest request; a callback cancels whichever task is current when it runs.
     */
    private static Runnable timeoutTask;
    /**
     * Regenerated and sent with every request; before the first request it holds an id made at
     * class load.
     */
    private static String traceId = UUID.randomUUID().toString();
    private final String cmsUrl = (CMSInitManager.isTestEnv() ? "http://hp-cms.test.example/open-cms" : "https://hp-cms.prod.example/open-cms");
    /**
     * Time of the last call that passed the throttle; because it starts at 0, the first call
     * always passes.
     */
    private long lastRequestTime;

    private HomepageCmsUpdater() {
    }

    static class HomepageCmsUpdaterHolder {
        private static final HomepageCmsUpdater instance = new HomepageCmsUpdater();

        static HomepageCmsUpdater getInstance() {
            return instance;
        }
    }

    public static String getTraceId() {
        return traceId;
    }

    public void requestHomepageUpdate(boolean immediate, boolean fromFirstRender) {
        if (!PrefsUtil.getBoolean("cms_use_homepage_service_switch", true)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Non-immediate calls within 300 ms of the last accepted one are dropped. Example: with
        // the last call at 1000, a call at 1200 gives 200 and returns, while one at 1300 passes.
        // The time is updated even if the in-flight check then sends nothing.
        if (currentTimeMillis - this.lastRequestTime >= 300 || immediate) {
            this.lastRequestTime = currentTimeMillis;
            if (!requesting || immediate) {
                requesting = true;
                if (timeoutTask != null) {
                    ThreadManager.D(timeoutTask);
                }
                // If no callback cancels it first, this clears the flag so later calls can send
                // again, and reports overtime.
                Runnable task = () -> {
                    requesting = false;
                    timeoutTask = null;
                    ForceUpdateReporter.reportFrom("overtime");
                };
                timeoutTask = task;
                // The watchdog is scheduled before the request is issued, using the task
                // created for this request.
                ThreadManager.x(2, task, 3000);
                HashMap<String, String> hashMap = new HashMap<>();
                traceId = UUID.randomUUID().toString();
                hashMap.put("scene", "homepage");
                hashMap.put("integrate_trace_id", traceId);
                long currentTimeMillis2 = System.currentTimeMillis();
                EvraNoFacade.getInstance();
                Context context = AppContextHolder.getContext();
                String preWordsAction = "";
                String recordJson = PrefsUtil.getString(context, "839741E580CC4DA1", "6E0FDADB5CE625FA", "");
                // The record is cleared only after its update string has been read, so it is sent
                // once. If parsing throws, the record stays stored and no action is sent.
                if (!TextUtils.isEmpty(recordJson)) {
                    try {
                        String updateStr = JSON.parseObject(recordJson, EvraNoLocalRecordData.class).getUpdateStr();
                        PrefsUtil.putString(AppContextHolder.getContext(), "839741E580CC4DA1", "6E0FDADB5CE625FA", "");
                        preWordsAction = updateStr;
                    } catch (Exception e) {
                        // an unreadable record leaves no preset word action
                    }
                }
                if (!TextUtils.isEmpty(preWordsAction)) {
                    hashMap.put("pre_words_action", preWordsAction);
                }
                hashMap.put("scene_from", fromFirstRender ? "startup" : "others");
                hashMap.put("incognito_mode", IncognitoHelper.getInstance().isIncognito() ? "1" : "0");
                hashMap.put("is_login", !AccountManager.getInstance().isLoggedIn() ? "0" : "1");
                Logger2.log("putPresetParams:" + (System.currentTimeMillis() - currentTimeMillis2));
                CMSDataManager.s().m(new CMSUpdateCallback() {

                    @Override
                    public void onComplete() {
                        // If the watchdog has already fired, overtime was reported first and this
                        // success report follows it.
                        HomepageCmsUpdater.requesting = false;
                        if (HomepageCmsUpdater.timeoutTask != null) {
                            ThreadManager.D(HomepageCmsUpdater.timeoutTask);
                            HomepageCmsUpdater.timeoutTask = null;
                        }
                        ForceUpdateReporter.reportFrom("success");
                    }

                    @Override
                    public void onFail(String msg, String module) {
                        HomepageCmsUpdater.requesting = false;
                        if (HomepageCmsUpdater.timeoutTask != null) {
                            ThreadManager.D(HomepageCmsUpdater.timeoutTask);
                            HomepageCmsUpdater.timeoutTask = null;
                        }
                        ForceUpdateReporter.reportFrom("fail");
                    }
                }, null, null, this.cmsUrl, "integrate_cms_proxy", hashMap);
            }
        }
    }
}
