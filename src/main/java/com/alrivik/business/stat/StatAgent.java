package com.alrivik.business.stat;

import android.app.Application;
import android.text.TextUtils;

import app.context2.Logger2;

import com.alrivik.config.SoftInfo;
import com.alrivik.startup.StartUpBenchmark;
import com.ucweb.common.util.thread.ThreadManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.extend.UTExtendSwitch;
import com.ut.mini.module.appstatus.UTAppStatusMonitor;

import tracing.TraceLogger2;

import app.bootstrap2.FeatureFlags;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Map;

import statimpl.AbTestReporter;
import statimpl.SessionTracker;
import statimpl.UtApplicationAdapter;

import app.stat4.PageIdentity;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

import app.stats6.WaStatsDelegate;

/**
 * Most calls post their work to the PageEventBus holder rather than running it on the caller's
 * thread.
 */
public final class StatAgent {
    /**
     * sInitStarted stops a second init() from scheduling setup again. sInitialized turns true only
     * after that setup task finishes.
     */
    private static volatile boolean sInitialized;
    private static volatile boolean sInitStarted;

    public static void trackPageEvent(PageIdentity tag, Map<String, String> eventDataMap) {
        PageEventBus.PageEventBusHolder.getInstance().post(new PageUpdateTask(tag, eventDataMap));
    }

    /**
     * Arguments alternate key, value. With an odd count, if the check lets the call continue, the
     * last key is dropped: ("a","1","b") gives {a=1}. A repeated key keeps its later value.
     */
    public static HashMap<String, String> buildParamMap(String... pairs) {
        boolean check = pairs.length % 2 == 0;
        Logger2.check(check);
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length / 2; i++) {
            params.put(pairs[i * 2], pairs[i * 2 + 1]);
        }
        return params;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    @DebugLog
    public static void init(Application application, boolean guessIsBrwManualOpen) {
        // Only the first call has effect. Later calls are ignored, even with a different
        // application or flag.
        if (!sInitStarted) {
            sInitStarted = true;
            PageEventBus.PageEventBusHolder.getInstance().postInit(() -> {
                if(!sInitialized) {
                    UTExtendSwitch.bAntiCheat = false;
                    UTAnalytics.getInstance().setAppApplicationInstance(application , new UtApplicationAdapter());
                    WaStatsDelegate.init(application.getApplicationContext(), new AbTestReporter());
                    StartUpBenchmark.s("iw");

                    if (FeatureFlags.traceEnabled) {
                        TraceLogger2.setEnabled(true);
                    }
                    // 预先获取 bid
                    SoftInfo.getBid();
                    StartUpBenchmark.s("ibd");
                    StatDelegate.setDelegate(new MellaZoPhotoViewerHelper());
                    if (!guessIsBrwManualOpen) {
                        UTAppStatusMonitor.getInstance().onActivityStarted(null);
                    }
                    // Set last, so isInitialized() reports true only once every step above has
                    // run.
                    sInitialized = true;
                }

            });
            PageEventBus.PageEventBusHolder.getInstance().start();
        }
    }

    public static void trackPageView(PageIdentity identity) {
        if (identity != null) {
            // The page name is read now, on the caller's thread, not when the task runs.
            String params = identity.getPageName();
            PageEventBus.PageEventBusHolder.getInstance().post(() -> {
                StatAgent2.instance.trackPageView(identity, params);
            });
        }
    }

    /**
     * Reads the previous run's crash state on a ThreadManager thread instead of the caller's.
     */
    public static void reportCrashState() {
        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                CrashStatHelper.reportLastState();
            }
        });
    }

    /**
     * Clearing the stored state marks a normal stop, so the next reportLastState() sends no
     * "crash" stat for this run.
     */
    public static void onAppStop() {
        PageEventBus.PageEventBusHolder.getInstance().post(new AssetCache());
        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                CrashStatHelper.resetState();
            }
        });
    }

    @DebugLog
    public static void sendStat(StatDef$Priority priority, String page, String eventId, HashMap<String, String> params) {
        // Priority, its code, page and event id must all be non-empty; params are not checked.
        Logger2.checkNotNull(priority);
        Logger2.checkNotEmpty(priority.getValue());
        Logger2.checkNotEmpty(page);
        Logger2.checkNotEmpty(eventId);
        PageEventBus.PageEventBusHolder.getInstance().post(new StatEventTask(page, eventId, params, priority));
    }

    public static void sendImportantStat(String page, String eventId, HashMap<String, String> params) {
        sendStat(StatDef$Priority.IMPORTANT, page, eventId, params);
    }

    public static void sendImportantStatPairs(String page, String eventId, String... pairs) {
        HashMap<String, String> params = buildParamMap(pairs);
        sendStat(StatDef$Priority.IMPORTANT, page, eventId, params);
    }

    @DebugLog
    public static void sendEvent(String page, String eventId, HashMap<String, String> params) {
        Logger2.checkNotEmpty(eventId);
        Logger2.checkNotEmpty(page);
        PageEventBus.PageEventBusHolder.getInstance().post(new ImportantStatTask(page, eventId, params));
    }

    public static void sendPendingStats() {
        PageEventBus.PageEventBusHolder.getInstance().post(new CropContext());
    }

    /**
     * Marks the app foreground for crash stats. endSession() is the matching call that removes the
     * flag file.
     */
    public static void startSession() {
        Logger2.checkNotEmpty("session");

        SessionTracker.getInstance().beginEvent("app" , "session");

        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                CrashStatHelper.markForeground();
            }
        });
    }

    public static void endSession() {
        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                CrashStatHelper.markBackground();
            }
        });

        Logger2.checkNotEmpty("app");
        Logger2.checkNotEmpty("session");

        SessionTracker.getInstance().endEvent("app" , "session");

        PageEventBus.PageEventBusHolder.getInstance().post(new AccessibleManager());
    }

    @DebugLog
    public static void sendSnapshot() {
        PageEventBus.PageEventBusHolder.getInstance().post(new SystemStatTask());
    }

    public static void trackEvent(StatEvent event){
        trackEventWithMap(event , new HashMap<String, String>());
    }

    public static void trackEventWithMap(StatEvent event , Map<String, String> paramMap){
        // A null map is replaced. Otherwise the caller's own map gets the extra entries and is
        // passed on without a copy.
        if (paramMap == null){
            paramMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(event.getEvCt())){
            paramMap.put("ev_ct" , event.getEvCt());
        }
        // Extras are added after ev_ct, so an extras entry named ev_ct replaces it.
        if (event.getExtras() != null && !event.getExtras().isEmpty()){
            paramMap.putAll(event.getExtras());
        }

        final String arg1 = event.getPageName();
        final String arg2 = event.getEventId();
        final String arg3 = event.getSpm();
        final Map<String, String> arg4 = paramMap;

        PageEventBus.PageEventBusHolder.getInstance().post(() -> {
            StatAgent2.instance.trackEvent(arg1 , arg2 , arg3 , arg4);
        });
    }

    public static void trackEventWithPriority(int priority, StatEvent event) {
        trackEventWithPriorityAndMap(priority , event , new HashMap<String, String>());
    }

    /**
     * Unlike trackEventWithMap, paramMap must not be null, and the call runs on the caller's
     * thread rather than through the bus.
     */
    public static void trackEventWithPriorityAndMap(int priority, StatEvent event , Map<String, String> paramMap){
        if (!TextUtils.isEmpty(event.getEvCt())){
            paramMap.put("ev_ct" , event.getEvCt());
        }
        if (event.getExtras() != null && !event.getExtras().isEmpty()){
            paramMap.putAll(event.getExtras());
        }

        StatAgent2.trackEventWithPriority(event.getPageName() ,priority , event.getEventId() , event.getSpm() , paramMap);
    }


    public static void trackCustomEvent(String page, int forceSendType, String spmAB, String spmCD, String args1, String args2, Map<String, String> params) {
        PageEventBus.PageEventBusHolder.getInstance().post(() -> {
            StatAgent2.instance.trackCustomEvent(page, forceSendType, spmAB, spmCD , args1 , args2 , params);
        });
    }

    public static void trackTimedEvent(String eventName, Map<String, String> paramMap){
        System.currentTimeMillis();

        PageEventBus.PageEventBusHolder.getInstance().post(() -> {
            StatAgent2.instance.trackTimedEvent(eventName , paramMap);
        });
    }

    public static void trackSimpleEvent(StatEvent event){
        trackSimpleEventWithMap(event , new HashMap<String, String>());
    }

    /**
     * paramMap must not be null; it is changed in place and handed to the bus as is.
     */
    public static void trackSimpleEventWithMap(StatEvent event , Map<String, String> paramMap){
        if (!TextUtils.isEmpty(event.getEvCt())){
            paramMap.put("ev_ct" , event.getEvCt());
        }
        if (event.getExtras() != null && !event.getExtras().isEmpty()){
            paramMap.putAll(event.getExtras());
        }
        final String arg1 = event.getPageName();
        final String arg2 = event.getEventId();
        final String arg3 = event.getSpm();
        final Map<String,String> arg4 = paramMap;
        PageEventBus.PageEventBusHolder.getInstance().post(() -> {
            StatAgent2.instance.trackSimpleEvent(arg1 , arg2, arg3, arg4);
        });


    }

    public static void trackNamedEvent(String spm){
        PageEventBus.PageEventBusHolder.getInstance().post(new NextPageSpmTask(spm));
    }

    public static void trackNamedEventWithMap(String spm, Map<String, String> paramMap){
        PageEventBus.PageEventBusHolder.getInstance().post(() -> {
            StatAgent2.instance.trackNamedEvent(spm , paramMap);
        });
    }

    public static void trackMapEvent(Map<String,String> maps){
        PageEventBus.PageEventBusHolder.getInstance().post(new UpdateNextPageTask(maps));
    }


}
