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

    public static boolean isInited() {
        return isInitialized();
    }

    /** The browser is up: the previous run's crash state is reported. */
    public static void onBrowserReady() {
        reportCrashState();
    }

    /** The main activity comes to the front: the session starts. */
    public static void onResume() {
        startSession();
    }

    /** The main activity leaves the front: the session ends. */
    public static void onPause() {
        endSession();
    }

    /** The main activity is no longer visible: pending stats are sent. */
    public static void onStop() {
        sendPendingStats();
    }

    /** The app exits normally. */
    public static void onExit() {
        onAppStop();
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
                    StatDelegate.setDelegate(new TrackingMarkerImpl());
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
     * The page leaves the screen (its activity pauses or stops): the leave is posted on the page bus,
     * as PageStatTracker posts it when reporting resumes. The name is read now, on the caller's thread.
     */
    public static void onPageHide(PageIdentity page) {
        if (page != null) {
            final String pageName = page.getPageName();
            PageEventBus.PageEventBusHolder.getInstance().post(() -> {
                ConflictHelper.PageRefHolder.reportPageLeave(page, pageName);
            });
        }
    }

    /** Same as {@link #onPageHide(PageIdentity)}. */
    public static void onPageStop(PageIdentity page) {
        onPageHide(page);
    }

    /** A page view for a page known only by its name (no spm): same as trackPageView. */
    public static void recordPage(final String pageName) {
        if (pageName == null) {
            return;
        }
        trackPageView(new PageIdentity() {
            @Override
            public String getPageName() {
                return pageName;
            }

            @Override
            public String getSpm() {
                return null;
            }
        });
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
        PageEventBus.PageEventBusHolder.getInstance().post(new FlushStatTask());
        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                CrashStatHelper.resetState();
            }
        });
    }

    @DebugLog
    public static void sendStat(StatDef.Priority priority, String page, String eventId, HashMap<String, String> params) {
        // Priority, its code, page and event id must all be non-empty; params are not checked.
        Logger2.checkNotNull(priority);
        Logger2.checkNotEmpty(priority.getValue());
        Logger2.checkNotEmpty(page);
        Logger2.checkNotEmpty(eventId);
        PageEventBus.PageEventBusHolder.getInstance().post(new StatEventTask(page, eventId, params, priority));
    }

    public static void sendImportantStat(String page, String eventId, HashMap<String, String> params) {
        sendStat(StatDef.Priority.IMPORTANT, page, eventId, params);
    }

    public static void sendImportantStat(String page, String eventId, Map<String, String> params) {
        sendImportantStat(page, eventId, params == null ? null : new HashMap<>(params));
    }

    public static void sendImportantStatPairs(String page, String eventId, String... pairs) {
        HashMap<String, String> params = buildParamMap(pairs);
        sendStat(StatDef.Priority.IMPORTANT, page, eventId, params);
    }

    @DebugLog
    public static void sendEvent(String page, String eventId, HashMap<String, String> params) {
        Logger2.checkNotEmpty(eventId);
        Logger2.checkNotEmpty(page);
        PageEventBus.PageEventBusHolder.getInstance().post(new ImportantStatTask(page, eventId, params));
    }

    public static void sendPendingStats() {
        PageEventBus.PageEventBusHolder.getInstance().post(new FlushStatTask());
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

        PageEventBus.PageEventBusHolder.getInstance().post(new FlushStatTask());
    }

    @DebugLog
    public static void sendSnapshot() {
        PageEventBus.PageEventBusHolder.getInstance().post(new SystemStatTask());
    }

    public static void trackEvent(StatEvent event, Map<String, ?> params) {
        onEvent(event, params);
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

    /**
     * The page a click leaves from, put on the next page's properties (as trackMapEvent does).
     * GUESS: property key "pre_page_name"; no reader of it is in the tree.
     */
    public static void updateNextPageName(String pageName) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("pre_page_name", pageName == null ? "" : pageName);
        trackMapEvent(maps);
    }

    public static void trackMapEvent(Map<String,String> maps){
        PageEventBus.PageEventBusHolder.getInstance().post(new UpdateNextPageTask(maps));
    }

    /**
     * Properties of the page the click opens: its spm-url (the clicked spm) together with the
     * click's params, as NextPageSpmTask and UpdateNextPageTask set them.
     */
    public static void setPageParams(String spm, Map<String, String> params) {
        HashMap<String, String> properties = params != null ? new HashMap<>(params) : new HashMap<>();
        properties.put("spm-url", spm);
        trackMapEvent(properties);
    }

    // ---------------------------------------------------------------- the forms callers use

    /** The map's entries as strings (null values dropped), so the caller's map is never changed. */
    private static HashMap<String, String> statParams(Map<String, ?> params) {
        HashMap<String, String> copy = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    copy.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return copy;
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void onClick(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void onExposure(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event with its parameters; same as track. */
    public static void trackWithParams(StatEvent event, Map<String, ?> params) {
        track(event, params);
    }

    /** Same as trackWithParams. */
    public static void onEventWithParams(StatEvent event, Map<String, ?> params) {
        trackWithParams(event, params);
    }

    /** A page was shown. */
    public static void trackPageShow(StatEvent event) {
        onExposure(event);
    }

    /** A page (or popup) was shown: sent like an exposure. */
    public static void onPageShow(StatEvent event, Map<String, ?> params) {
        onExposure(event, params);
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void statClick(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void trackClick(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void trackExposure(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void click(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void statExposure(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void reportClick(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void statExpose(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void exposure(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void reportExposure(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void onExpose(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void onClickEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void q(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void w(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void reportEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void statEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** Sends the event (click, exposure or plain event alike) with its parameters. */
    public static void onEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void onClick(StatEvent event) {
        onClick(event, null);
    }

    public static void onExposure(StatEvent event) {
        onExposure(event, null);
    }

    public static void statClick(StatEvent event) {
        statClick(event, null);
    }

    public static void trackExposure(StatEvent event) {
        trackExposure(event, null);
    }

    public static void click(StatEvent event) {
        click(event, null);
    }

    public static void statExposure(StatEvent event) {
        statExposure(event, null);
    }

    public static void onClickEvent(StatEvent event) {
        onClickEvent(event, null);
    }

    public static void statEvent(StatEvent event) {
        statEvent(event, null);
    }

    public static void onEvent(StatEvent event) {
        onEvent(event, null);
    }

    public static void exposure(StatEvent event) {
        exposure(event, null);
    }

    /** Sends the event under the given event id (e.g. 19999 for custom events). */
    public static void onEvent(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    /** Same as onCustomEvent(eventId, event, params): a business event under the given event id. */
    public static void onBusinessEvent(int eventId, StatEvent event, Map<String, ?> params) {
        onCustomEvent(eventId, event, params);
    }

    /** Sends the event under the given event id (e.g. 19999 for custom events). */
    public static void onCustomEvent(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void trackEvent(int eventId, StatEvent event, Map<String, ?> params) {
        onCustomEvent(eventId, event, params);
    }

    public static void sendEvent(int eventId, StatEvent event, Map<String, ?> params) {
        onCustomEvent(eventId, event, params);
    }

    public static void onEventById(int eventId, StatEvent event, Map<String, ?> params) {
        onCustomEvent(eventId, event, params);
    }

    public static void statEventWithId(int eventId, StatEvent event, Map<String, ?> params) {
        onCustomEvent(eventId, event, params);
    }

    public static void onEventWithId(int eventId, StatEvent event, Map<String, ?> params) {
        onCustomEvent(eventId, event, params);
    }

    public static void sendCustomStat(int eventId, StatEvent event, Map<String, ?> params) {
        onCustomEvent(eventId, event, params);
    }

    /** Sends the event without parameters under the given event id. */
    public static void statCustom(int eventId, StatEvent event) {
        statCustom(eventId, event, null);
    }

    /** Sends the event under the given event id (e.g. 19999 for custom events). */
    public static void statCustom(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    /** Sends the event under the given event id (e.g. 19999 for custom events). */
    public static void s(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    /** Sends the event under the given event id (e.g. 19999 for custom events). */
    public static void customStat(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    /** Sends the event under the given event id (e.g. 19999 for custom events). */
    public static void statEvent(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void statEvent(int eventId, StatEvent event) {
        statEvent(eventId, event, null);
    }

    /** Same as {@link #statEvent(int, StatEvent)}. */
    public static void onCustomEventNoParams(int eventId, StatEvent event) {
        statEvent(eventId, event);
    }

    /** Same as {@link #onEvent(String, Map)}. */
    public static void trackStatMap(String eventName, Map<String, String> params) {
        onEvent(eventName, params);
    }

    public static void statEventWithParams(int eventId, StatEvent event, Map<String, ?> params) {
        statEvent(eventId, event, params);
    }

    public static void trackCustomEvent(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void onEvent(int eventId, StatEvent event) {
        onEvent(eventId, event, null);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void onEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void onCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void statCustom(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void t(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void reportEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void customStat(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void statEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** A custom event known by its name only. */
    public static void onCustomEvent(String eventName, Map<String, ?> params) {
        sendCustomEvent(null, 19999, eventName, null, null, null, params);
    }

    /** A custom event known by its name only. */
    public static void onNamedEvent(String eventName, Map<String, ?> params) {
        onCustomEvent(eventName, params);
    }

    /** A custom event known by its name only. */
    public static void statCustom(String eventName, Map<String, ?> params) {
        sendCustomEvent(null, 19999, eventName, null, null, null, params);
    }

    /** A custom event known by its name only. */
    public static void u(String eventName, Map<String, ?> params) {
        sendCustomEvent(null, 19999, eventName, null, null, null, params);
    }

    /** A custom event known by its name only. */
    public static void customStat(String eventName, Map<String, ?> params) {
        sendCustomEvent(null, 19999, eventName, null, null, null, params);
    }

    /** An event of a category (the page) with key/value pairs: onEvent("download", "rename_succ", "k1", v1, ...). */
    public static void onEvent(String category, String action, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i] != null && keyValues[i + 1] != null) {
                    params.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    /** Same as {@link #onEvent(String, String, Map)}. */
    public static void onUtEvent(String category, String action, Map<String, ?> params) {
        onEvent(category, action, params);
    }

    public static void onEvent(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    /** Same as {@link #onEvent(String, String, Map)}. */
    public static void statEvent(String category, String action, Map<String, ?> params) {
        onEvent(category, action, params);
    }

    /** A custom event: page, event id, up to three args and an spm, with its parameters. */
    public static void statCustomHit(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void trackCustom(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void report(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void expose(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void track(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void commit(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void expose(StatEvent event) {
        expose(event, null);
    }

    public static void track(StatEvent event) {
        track(event, null);
    }

    public static void trackCustom(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void customEvent(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void commit(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void track(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void report(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void commitEvent(int eventId, StatEvent event) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, new HashMap<String, String>());
        }
    }

    public static void trackCustom(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void customEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void report(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void customEvent(String category, String action) {
        sendCustomEvent(category, 19999, action, null, null, null, null);
    }

    public static void customEvent(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    public static void commitEvent(String category, String action) {
        sendCustomEvent(category, 19999, action, null, null, null, null);
    }

    public static void commitEvent(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    public static void trackEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void trackStat(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void onCustomStat(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void statUtEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void commitCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void commitPageEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void customEventFull(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void pageStat(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void onStatEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void onEvent(String eventName, Map<String, ?> params) {
        sendCustomEvent(null, 19999, eventName, null, null, null, params);
    }

    /**
     * Same as {@link #onEvent(String, Map)}.
     */
    public static void trackEvent(String eventName, Map<String, ?> params) {
        onEvent(eventName, params);
    }

    /**
     * Records one occurrence of the named event, without parameters (same as
     * {@link #onEvent(String, Map)} with an empty map).
     */
    public static void recordStatKey(String key) {
        onEvent(key, new HashMap<String, String>());
    }

    public static void reportCustom(String eventName, Map<String, ?> params) {
        sendCustomEvent(null, 19999, eventName, null, null, null, params);
    }

    public static void reportCustom(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                           Map<String, ?> params) {
        sendCustomEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    public static void customStatByName(String eventName, Map<String, ?> params) {
        sendCustomEvent(null, 19999, eventName, null, null, null, params);
    }

    public static void onEventWithParams(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    public static void onCategoryEvent(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    public static void recordEvent(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    public static void onEventWithArgs(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    public static void onEventWithArgs(StatEvent event, Map<String, ?> params) {
        onEvent(event, params);
    }

    /** Like onEvent with key/value pairs: onEventWithArgs("cat", "action", "k1", v1, ...). */
    public static void onEventWithArgs(String category, String action, String... keyValues) {
        onEvent(category, action, keyValues);
    }

    /** Key/value pairs as a parameter map (an odd last key and null values are left out). */
    public static HashMap<String, String> toParamMap(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i] != null && keyValues[i + 1] != null) {
                    params.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        return params;
    }

    public static void commitEventWithArgs(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    public static void i(String category, String action, Map<String, ?> params) {
        sendCustomEvent(category, 19999, action, null, null, null, params);
    }

    /** An event of a category with key/value pairs, as onEvent(category, action, keyValues...). */
    public static void j(String category, String action, String... keyValues) {
        onEvent(category, action, keyValues);
    }

    public static void commitClick(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void onClickWithParams(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void onExposureWithParams(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void reportExpose(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void reportExposeEvent(StatEvent event, Map<String, ?> params) {
        reportExpose(event, params);
    }

    public static void logEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void onShow(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void trackShow(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void recordClick(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void sendClick(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void sendExposure(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void clickEvent(StatEvent event) {
        clickEvent(event, null);
    }

    public static void clickEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void reportShow(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void commitExposure(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void onExposeEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void onExposureWithArgs(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void onClickWithArgs(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void reportEventWithExtras(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void trackEventResult(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void commitShow(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void reportDisplay(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void stat(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    /** The event without parameters (same as {@link #trackEvent(StatEvent)}). */
    public static void stat(StatEvent event) {
        if (event != null) {
            trackEvent(event);
        }
    }

    /** Same as {@link #stat(StatEvent, Map)}. */
    public static void statWithArgs(StatEvent event, Map<String, ?> params) {
        stat(event, params);
    }

    public static void exposureStat(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void clickStat(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void exposureEvent(StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithMap(event, statParams(params));
        }
    }

    public static void exposureEvent(StatEvent event) {
        exposureEvent(event, null);
    }

    public static void clickEventWithParams(StatEvent event, Map<String, ?> params) {
        clickEvent(event, params);
    }

    public static void statWithEventId(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void sendCustom(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void custom(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void commitCustom(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    public static void onCustomEventWithParams(int eventId, StatEvent event, Map<String, ?> params) {
        if (event != null) {
            trackEventWithPriorityAndMap(eventId, event, statParams(params));
        }
    }

    /** A fresh parameter map for an event. */
    public static HashMap<String, String> newParams() {
        return new HashMap<>();
    }

    /** Reports the page with extra properties (its name, spm and the given parameters). */
    public static void updatePageProperties(PageIdentity page, Map<String, ?> params) {
        if (page == null) {
            return;
        }
        final String name = page.getPageName();
        final String spm = page.getSpm();
        final HashMap<String, String> all = statParams(params);
        PageEventBus.PageEventBusHolder.getInstance().post(() -> StatAgent2.trackEventWithPriority(name, 2001, name, spm, all));
    }

    public static void reportPageEvent(PageIdentity page, Map<String, ?> params) {
        updatePageProperties(page, params);
    }

    /** Same as {@link #updatePageProperties(PageIdentity, Map)}. */
    public static void updatePageStat(PageIdentity page, Map<String, ?> params) {
        updatePageProperties(page, params);
    }

    private static void sendCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm,
                                   Map<String, ?> params) {
        HashMap<String, String> all = statParams(params);
        if (!TextUtils.isEmpty(arg3)) {
            all.put("arg3", arg3);
        }
        if (!TextUtils.isEmpty(spm)) {
            all.put("spm", spm);
        }
        PageEventBus.PageEventBusHolder.getInstance().post(() -> StatAgent2.onCustomEvent(page, eventId, arg1, arg2, all));
    }

    // ---------------------------------------------------------------- the forms StatDelegate uses

    public static void trackEvent(String page, String eventId, HashMap<String, String> params) {
        sendEvent(page, eventId, params);
    }

    public static void trackBySpan(StatEvent event, Map<String, String> paramMap) {
        trackSimpleEventWithMap(event, paramMap);
    }

    public static void trackWithCode(int priority, StatEvent event, Map<String, String> paramMap) {
        trackEventWithPriorityAndMap(priority, event, paramMap);
    }

    public static void trackNamed(String spm, Map<String, String> paramMap) {
        trackNamedEventWithMap(spm, paramMap);
    }

    public static void trackWithMap(StatEvent event, Map<String, String> paramMap) {
        trackEventWithMap(event, paramMap);
    }

    /** A plain page + event id event without parameters. */
    public static void trackEvent(String page, String eventId) {
        sendEvent(page, eventId, new HashMap<String, String>());
    }

    /**
     * A user-track event in the (page, event id, arg1..arg4, args) form: arg1/arg2 go as the event's
     * own args, arg3/arg4 (when set) into the map, as trackCustomEvent does with its extra arg.
     */
    public static void commitUserTrack(String page, int eventId, String arg1, String arg2, String arg3, String arg4,
                                       Map<String, String> args) {
        HashMap<String, String> all = args != null ? new HashMap<>(args) : new HashMap<>();
        if (!TextUtils.isEmpty(arg3)) {
            all.put("arg3", arg3);
        }
        if (!TextUtils.isEmpty(arg4)) {
            all.put("arg4", arg4);
        }
        StatAgent2.commit(page, eventId, arg1, arg2, all);
    }
}
