/*
 * Wraps one LorveRexTracker and turns app events (window changes, startup, back presses, dialogs,
 * account and foreground changes, battery updates, touches) into tracker events or UtTracker
 * sessions. The constructor reads PrefsUtil config once, builds the tracker only when isEnabled()
 * passes, hooks TranslateLogger to LorveRexBridge and registers module implementations. Every
 * instance reporting method checks that tracker is non-null, so a disabled tracker turns them into
 * no-ops. reportStartUp must run before reportWindowShown records anything, because it sets the
 * shared started flag.
 */
package app.lorverex;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.uc.anticheat.lorverex.ReportChannel;
import com.uc.anticheat.lorverex.model.event.CommonEvent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.stat.lorverex.LorveRexEventEnum;
import com.alrivik.business.stat.lorverex.module.StatModule;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.context2.AppContextHolder;
import app.device.BatteryInfo;
import app.module.ModuleListener;
import app.module.ModuleRegistry;
import app.module.ModuleResolver;
import app.module.StatSession;
import app.prefs2.PrefsUtil;
import app.search.url.SearchUrlClassifier;
import app.session.UtTracker;
import app.cyvaria.SmartConfigManager;
import app.cyvaria.LorveRexConfigManager;
import app.peldetor.LorverexStatManager;
import app.valsatia.LorveRexPlugin;
import dialog2.TranslateLogger;
import gesture3.ScoreModel;
import event.NotificationIds;
import runtime.AppRuntimeState;
import lorverex.util.RandomUtils;

import lorverex.LorveRexTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LorveRexReporter {

    /**
     * Holder defers creating the instance until getInstance first touches it; class initialization
     * runs the constructor once per process.
     */
    static class Holder {

        static LorveRexReporter instance = new LorveRexReporter();
    }

    public static LorveRexReporter getInstance() {
        return Holder.instance;
    }

    /**
     * Stays null when isEnabled() was false at construction and is never rebuilt, so switching the
     * feature on later has no effect in the running process.
     */
    private LorveRexTracker tracker;

    /**
     * Set once by reportStartUp and never cleared; reportWindowShown does nothing while it is
     * false.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    LorveRexReporter() {
        if (isEnabled()) {
            LorveRexTracker.Builder builder = new LorveRexTracker.Builder(AppContextHolder.getContext());
            builder.setUtdid(UtdidProvider.getUtdid());
            builder.setServiceContext(LorveRexSettings.getInstance());

            builder.setDebug(ReleaseConfig.isDevRelease());
            builder.setLogEnabled(ReleaseConfig.isDevRelease());
            // Only the exact value "drc" picks DRC; any other value, including null, selects
            // STAT_MODULE.
            builder.setReportChannel("drc".equals(LorveRexConfigManager.getReportType()) ? ReportChannel.DRC : ReportChannel.STAT_MODULE);
            builder.setUtReportEnabled(PrefsUtil.getBoolean("cms_lorverex_ut_report_switch", false));

            // Full trajectories are kept uncompressed only for sampled users within the lifecycle after first launch
            boolean traceGatherEnable = true;
            final String firstOpenTimeStr = AppRuntimeState.getFirstOpenTime();
            // Any parsing or config failure inside this block falls back to enabling trace
            // gathering.
            try {
            if (!TextUtils.isEmpty(firstOpenTimeStr)) {
                final long firstOpenTime = Long.parseLong(firstOpenTimeStr);
                final long now = System.currentTimeMillis();
                // Config is in days; the default 2 gives 2 * 86,400,000 = 172,800,000 ms. A value
                // of 0 turns the time rule off and gathering stays on.
                final long trajectoryUncompressedLifecycle = PrefsUtil.getLong("cms_lorverex_trajectory_uncompressed_lifecycle", 2) * 24 * 60 * 60 * 1000;
                if (trajectoryUncompressedLifecycle == 0) {
                    traceGatherEnable = true;
                } else {
                    boolean folatTCace;
                    // Sample 0 means no user is sampled and 1 means every user is; an unsampled
                    // user keeps the initial true.
                    if (PrefsUtil.getInt("cms_lorverex_user_trajectory_full_sample", 20) == 0) {
                        folatTCace = false;
                    } else if (PrefsUtil.getInt("cms_lorverex_user_trajectory_full_sample", 20) == 1) {
                        folatTCace = true;
                    } else {
                        // The initial flag is written before the draw, so sampling happens at most
                        // once per install and later launches reuse the stored state.
                        if (!PrefsUtil.getBoolean("lorverex_user_trajectory_full_sample_initial", false)) {
                            PrefsUtil.putBoolean("lorverex_user_trajectory_full_sample_initial", true);
                            // The user is sampled once and the result is remembered
                            final int sample = PrefsUtil.getInt("cms_lorverex_user_trajectory_full_sample", 20);
                            // A negative sample lands here and yields false; otherwise the user is
                            // sampled only when the random draw equals 1.
                            final boolean sampled = sample > 0 && (sample == 1 || RandomUtils.nextInt(0, sample) == 1);
                            folatTCace = sampled;
                            PrefsUtil.putBoolean("lorverex_user_trajectory_full_state", sampled);
                        } else {
                            folatTCace = PrefsUtil.getBoolean("lorverex_user_trajectory_full_state", false);
                        }
                    }
                    // For a sampled user gathering is off until the lifecycle ends: first open one
                    // day ago with the 2-day default gives 86,400,000 < 172,800,000, so false;
                    // from day two onward it is true again.
                    if (folatTCace) {
                        if (now - firstOpenTime >= trajectoryUncompressedLifecycle) {
                            traceGatherEnable = true;
                        } else {
                            traceGatherEnable = false;
                        }
                    }
                }
            }
            } catch (Exception e) {
                traceGatherEnable = true;
            }
            builder.setTraceGatherEnabled(traceGatherEnable);
            builder.setSessionTrajectorySample(PrefsUtil.getInt("cms_lorverex_session_trajectory_full_sample", 0));
            builder.setSwipeRSquaredEnabled(PrefsUtil.getBoolean("cms_lorverex_swipe_r_squared_switch", true));
            builder.setSensorFactor(PrefsUtil.getInt("cms_lorverex_sensor_factor", 5));
            // Defaults are 20 * 1 * 1000 = 20,000 ms for the sensor interval and 1,000 ms for the
            // no-move interval.
            builder.setSensorInterval(PrefsUtil.getLong("cms_lorverex_sensor_interval", 20 * 1 * 1000l));
            builder.setSensorNoMoveInterval(PrefsUtil.getLong("cms_lorverex_sensor_no_move_interval", 1 * 1 * 1000l));
            builder.setSensorEnabled(LorveRexConfigManager.isSensorEnabled());
            builder.setSensorFastDuration(PrefsUtil.getInt("cms_thain_sensor_fast_duration", 60));
            builder.setSensorFastEnabled(PrefsUtil.getBoolean("cms_thain_sensor_fast_enable", false));
            builder.setSensorFastSample(PrefsUtil.getInt("cms_thain_sensor_fast_simple", 500));

            tracker = builder.build();
            // From here on, TranslateLogger logs reach reportDialog and touch events reach
            // reportTouch through the singleton.
            TranslateLogger.setListener(new LorveRexBridge());
            LorveRexConfigManager.init();
            SmartConfigManager.getInstance().init();

            // Registers the stat session, listener and URL resolver implementations under their
            // interface keys in ModuleRegistry.
            ModuleRegistry.register(StatSession.class, StatModule.getInstance());
            ModuleRegistry.register(ModuleListener.class, LorverexStatManager.getInstance());
            ModuleRegistry.register(ModuleResolver.class, SearchUrlClassifier.getInstance());
        }
    }

    /**
     * Returns false without recording anything before startup or when tracking is disabled;
     * otherwise starts a new UtTracker session named after the window and returns true.
     */
    public boolean reportWindowShown(AbsWindow window) {
        if (!started.get() || tracker == null) {
            return false;
        }
        String windowName = null;
        // A window without a nickname is identified by its fully qualified class name.
        if (TextUtils.isEmpty(window.getWindowNickName())) {
            windowName = window.getClass().getName();
        } else {
            windowName = window.getWindowNickName();
        }
        tracker.getClass();
        // A missing session counts as not stopped; a stopped one is checked with the "gen" tag
        // before the new session starts.
        boolean stopped = UtTracker.getInstance().getSessionInfo() != null ? UtTracker.getInstance().getSessionInfo().isStopped() : false;
        if (stopped) {
            tracker.getClass();
            UtTracker.getInstance().checkSession("gen", windowName);
        }

        String windowUrl = "";
        // Flutter windows replace the name with their page name when present and always take their
        // deep link as URL.
        if (window instanceof FlutterAppWindow) {
            final String pageName = ((FlutterAppWindow) window).getWindowPageName();
            if (!TextUtils.isEmpty(pageName)) {
                windowName = pageName;
            }
            windowUrl = ((FlutterAppWindow) window).getDeepLink();
        }
        // A web window reports "homepage" or its load URL, the search page a fixed "searchPage", a
        // compass window its load URL; other windows keep the Flutter deep link or the empty
        // string.
        if (window instanceof WebWindow) {
            if (((WebWindow) window).isInHomePage()) {
                windowUrl = "homepage";
            } else {
                if (((WebWindow) window).getUrlLoadParam() != null) {
                    windowUrl = ((WebWindow) window).getUrlLoadParam().url;
                }
            }
        } else if (window instanceof BaseSearchWebWindow) {
            // The search query is used only when no URL is set yet, prefixed with "search_"; the
            // LorveRex url key is the last fallback.
            if (TextUtils.isEmpty(windowUrl) && ((BaseSearchWebWindow) window).getPresenter() != null) {
                windowUrl = ((BaseSearchWebWindow) window).getPresenter().getSearchText();
                if (!TextUtils.isEmpty(windowUrl)) {
                    windowUrl = "search_" + windowUrl;
                }
            }
            if (TextUtils.isEmpty(windowUrl) && window.containKeyOfLorveRex("url")) {
                windowUrl = window.getLorveRexInfo("url");
            }
        } else if (window instanceof SearchPageWindow) {
            windowUrl = "searchPage";
        } else if (window instanceof CompassWindow) {
            if (((CompassWindow) window).getLoadUrlParams() != null) {
                windowUrl = ((CompassWindow) window).getLoadUrlParams().url;
            }
        }

        // Classification sees the raw text before encoding; URLEncoder then turns a space into
        // "+", so "search_a b" becomes "search_a+b". UTF-8 is a charset every Java platform must
        // support.
        windowUrl = SearchUrlClassifier.getInstance().classify(windowUrl);
        try {
            windowUrl = URLEncoder.encode(windowUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        tracker.getClass();
        UtTracker.getInstance().startSession(windowName, windowUrl);
        return true;
    }

    public void reportStartUp() {
        // getAndSet lets only the first call through, even when tracker is null, so no later call
        // can open another startup session.
        if (started.getAndSet(true)) {
            return;
        }
        if (tracker == null) {
            return;
        }
        UtTracker.getInstance().startSession("startUp", "startUp");
    }

    public void reportBack() {
        if (tracker != null) {
            // Back events carry no parameter map.
            tracker.trackEvent(LorveRexEventEnum.BACK, null);
        }
    }

    public void reportRetention(String url) {
        if (tracker != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", url);
            // The passed url is stored under the key "type".
            tracker.trackEvent(LorveRexEventEnum.BUWANG, map);
        }
    }

    public void reportDialog(int type, String name) {
        if (tracker != null) {
            final HashMap<String, String> map = new HashMap<String, String>();
            // Type 0 maps to "show"; any other value, including the log levels LorveRexBridge
            // passes, maps to "dismiss".
            map.put("type", type == 0 ? "show" : "dismiss");
            map.put("name", name);
            tracker.trackEvent(LorveRexEventEnum.DIALOG, map);
        }
    }

    /**
     * Dispatches on the notification id; ids other than login, logout, foreground change and
     * battery change are ignored.
     */
    public void handleAccountEvent(int eventId, Message msg) {
        if (tracker == null) {
            return;
        }
        if (eventId == NotificationIds.ON_ACCOUNT_LOGIN) {
            tracker.trackEvent(CommonEvent.ACCOUNT_LOGIN, null);
        } else if (eventId == NotificationIds.ON_ACCOUNT_LOGOUT) {
            tracker.trackEvent(CommonEvent.ACCOUNT_LOGOUT, null);
        } else if (eventId == NotificationIds.ON_FOREGROUND_CHANGED) {
            // On returning to the foreground, a session still running is restarted under the same
            // window name with URL "fg"; a stopped or missing session is left alone.
            if (RuntimeSettings.sIsForeground) {
                if (UtTracker.getInstance().getSessionInfo() != null) {
                    tracker.getClass();
                    if (!UtTracker.getInstance().getSessionInfo().isStopped()) {
                        tracker.getClass();
                        final String windowName = UtTracker.getInstance().getSessionInfo().getWindowName();
                        UtTracker.getInstance().startSession(windowName, "fg");
                    }
                }
                tracker.trackEvent(CommonEvent.FOREGROUND_CHANGE, null);
            } else {
                // On going to the background the event is tracked first, then the current session
                // is checked with the "bg" tag and an empty name.
                tracker.trackEvent(CommonEvent.BACKGROUND_CHANGE, null);
                if (tracker != null) {
                    UtTracker.getInstance().checkSession("bg", "");
                }
            }
        } else if (eventId == NotificationIds.ON_BATTERY_CHANGED) {
            // Battery data is copied field by field; when msg.obj is not a BatteryInfo, null is
            // passed to updateBattery.
            if (tracker.getDeviceStateModel() != null) {
                // Battery values are copied into a new BatteryInfo so the device model does not
                // hold the message's own object.
                BatteryInfo batteryInfo = null;
                if (msg.obj instanceof BatteryInfo) {
                    BatteryInfo batteryData = (BatteryInfo) msg.obj;
                    batteryInfo = new BatteryInfo();
                    batteryInfo.level = batteryData.level;
                    batteryInfo.temperature = batteryData.temperature;
                    batteryInfo.present = batteryData.present;
                    batteryInfo.technology = batteryData.technology;
                    batteryInfo.plugged = batteryData.plugged;
                    batteryInfo.voltage = batteryData.voltage;
                    batteryInfo.scale = batteryData.scale;
                    batteryInfo.health = batteryData.health;
                    batteryInfo.status = batteryData.status;
                }
                tracker.getDeviceStateModel().updateBattery(batteryInfo);
            }
        }
    }

    /**
     * Window name and URL are classified but, unlike in reportWindowShown and reportRecovery, not
     * URL-encoded; nothing is forwarded when the tracker has no plugin.
     */
    public void reportEvent(String windowName, int gestureKey, String url, String actionId, String exParams, Map<String, String> exData) {
        if (tracker == null || tracker.getPlugin() == null) {
            return;
        }
        windowName = SearchUrlClassifier.getInstance().classify(windowName);
        url = SearchUrlClassifier.getInstance().classify(url);
        ((LorveRexPlugin) tracker.getPlugin()).forwardEvent(windowName, gestureKey, url, actionId, exParams, exData);
    }

    public void reportRecovery(String src) {
        if (tracker != null) {
            final HashMap<String, String> map = new HashMap<String, String>();
            // Same classify-then-encode order as reportWindowShown; if encoding fails the
            // classified value is sent as is.
            src = SearchUrlClassifier.getInstance().classify(src);
            try {
                src = URLEncoder.encode(src, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            map.put("src", src);
            tracker.trackEvent(LorveRexEventEnum.RECOVERY, map);
        }
    }

    public void reportLaunch(String bootType) {
        if (tracker != null) {
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", bootType);
            tracker.trackEvent(CommonEvent.START_UP, map);
        }
    }

    /**
     * Does nothing when isEnabled() now returns false, even if a tracker exists; resumeTracking
     * has no such check.
     */
    public static void pauseTracking(final LorveRexReporter reporter) {
        if (!isEnabled()) {
            return;
        }
        if (reporter.tracker != null) {
            reporter.tracker.getDeviceStateModel().pause();
        }
    }

    /**
     * handlePause and handleResume only delegate to pauseTracking and resumeTracking.
     */
    public static void handlePause(final LorveRexReporter reporter) {
        pauseTracking(reporter);
    }

    public static void handleResume(final LorveRexReporter reporter) {
        resumeTracking(reporter);
    }

    public static void resumeTracking(final LorveRexReporter reporter) {
        if (reporter.tracker != null) {
            reporter.tracker.getDeviceStateModel().resume();
        }
    }

    /**
     * Touches go to the tracker's score model, cast to ScoreModel.
     */
    public void reportTouch(MotionEvent motionEvent) {
        if (tracker != null) {
            ((ScoreModel) tracker.getScoreModel()).handleTouch(motionEvent);
        }
    }


    /**
     * The cms_lorverex_switch config defaults to on, but the feature turns off once the lifecycle
     * since first open has passed.
     */
    public static boolean isEnabled() {
        // Returns false at once when the switch is off; otherwise true unless a non-zero lifecycle
        // has elapsed since first open.
        if (PrefsUtil.getBoolean("cms_lorverex_switch", true)) {
            // Switched off once the configured lifecycle since first launch has passed
            int isSwitchOn = 1;
            final  String firstOpenTimeStr = AppRuntimeState.getFirstOpenTime();
            try {
                if (!TextUtils.isEmpty(firstOpenTimeStr)) {
                    final long firstOpenTime = Long.parseLong(firstOpenTimeStr);
                    final long now = System.currentTimeMillis();
                    // Days again; the default 0 never expires. With 7 days, 7 * 86,400,000 =
                    // 604,800,000 ms, so from the seventh day after first open this returns false.
                    final long lorverexLifecycle = PrefsUtil.getLong("cms_lorverex_lifecycle", 0) * 24 * 60 * 60 * 1000;
                    if (lorverexLifecycle != 0 && now - firstOpenTime >= lorverexLifecycle) {
                        isSwitchOn = 0;
                    }
                }
            } catch (Exception e) {
                // An unparsable first-open time keeps the feature on.
                isSwitchOn = 1;
            }
            return isSwitchOn == 1;
        }
        return false;
    }

}
