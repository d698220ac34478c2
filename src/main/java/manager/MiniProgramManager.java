package manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import admodel.AdActionInfo;
import com.uc.miniprogram.activity.MiniProgramActivity;
import com.uc.miniprogram.model.MiniProgramInfo;
import miniprogram.core.MiniConfigCallback;
import miniprogram.core.MiniStatTracker;

/**
 * Central registry of the running mini programs: which apps are loaded/paused, and the
 * statistics they report (start, load, reload, stop, ad events, requests).
 */
public class MiniProgramManager {
    private static final String TAG = "MiniProgramManager";
    private static final MiniProgramManager INSTANCE = new MiniProgramManager();

    /** Receives every event the mini programs report. */
    public interface EventSink {
        void onEvent(String event, Map<String, String> params);
    }

    /** Shows a "you may also like" panel when leaving a game; returns true when shown. */
    public interface QuitRecommendHandler {
        boolean show(Context context, String appId, String entry, View.OnClickListener listener);
    }

    private final Set<String> installed = new HashSet<>();
    private final Set<String> paused = new HashSet<>();
    private EventSink eventSink;
    private QuitRecommendHandler quitRecommendHandler;
    private MiniConfigCallback configCallback;
    private MiniStatTracker statTracker;
    private volatile long launchTimestamp;

    public static MiniProgramManager getInstance() {
        return INSTANCE;
    }

    public void setEventSink(EventSink sink) {
        this.eventSink = sink;
    }

    public void setQuitRecommendHandler(QuitRecommendHandler handler) {
        this.quitRecommendHandler = handler;
    }

    /** The host's receiver of every ad action the mini programs report (see reportAd). */
    public void setConfigCallback(MiniConfigCallback callback) {
        this.configCallback = callback;
    }

    public void setStatTracker(MiniStatTracker tracker) {
        this.statTracker = tracker;
    }

    public MiniStatTracker getStatTracker() {
        return statTracker;
    }

    public void setLaunchTimestamp(long timestamp) {
        this.launchTimestamp = timestamp;
    }

    public long getLaunchTimestamp() {
        return launchTimestamp;
    }

    /** Opens the mini program container activity for the given program (read back as the "info" extra). */
    public void launch(Context context, MiniProgramInfo info) {
        if (context == null || info == null) return;
        Intent intent = new Intent(context, MiniProgramActivity.class);
        intent.putExtra("info", info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        report("launch", params(info.id, info.entry));
    }

    /**
     * A mini program activity is destroyed (MiniProgramLifecycleCallbacks): the app it was opened
     * with (its "info" extra, as launch puts it) is released.
     */
    public void removeActivity(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        MiniProgramInfo info;
        try {
            info = activity.getIntent().getParcelableExtra("info");
        } catch (RuntimeException e) {
            return;
        }
        if (info != null) {
            releaseApp(info.id);
        }
    }

    public synchronized boolean isInstalled(String appId) {
        return appId != null && installed.contains(appId);
    }

    public synchronized void releaseApp(String appId) {
        if (appId == null) return;
        installed.remove(appId);
        paused.remove(appId);
        report("release_app", params(appId, null));
    }

    public void reportEvent(String event, String message, Map<String, String> params) {
        Map<String, String> map = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        map.put("msg", message);
        report(event, map);
    }

    public void logEvent(String event, String message, Map<String, String> params) {
        reportEvent(event, message, params);
    }

    public void reportAd(AdActionInfo info) {
        if (info == null) return;
        Map<String, String> map = params(info.gameId, info.entry);
        map.put("ad_type", String.valueOf(info.adType));
        map.put("event_id", info.eventId);
        map.put("action", String.valueOf(info.adAction));
        map.put("slot_id", info.adId);
        map.put("extra", info.extra);
        map.put("ad_slot", info.adSlot);
        map.put("is_ended", String.valueOf(info.isEnded));
        if (info.adErrorMessage != null) map.put("error", info.adErrorMessage);
        report("ad_action", map);
        MiniConfigCallback callback = configCallback;
        if (callback != null) {
            callback.onConfigLoaded(info);
        }
    }

    public void onGameReset(String appId) {
        report("game_reset", params(appId, null));
    }

    public void onGameExit(String appId, String entry) {
        synchronized (this) {
            paused.remove(appId);
        }
        report("game_exit", params(appId, entry));
    }

    public void onExitClick(String appId, String entry) {
        report("exit_click", params(appId, entry));
    }

    public void onShareClick(String appId, String entry) {
        report("share_click", params(appId, entry));
    }

    public boolean showQuitRecommend(Context context, String appId, String entry, View.OnClickListener listener) {
        QuitRecommendHandler handler = quitRecommendHandler;
        return handler != null && handler.show(context, appId, entry, listener);
    }

    public void reloadGame(String appId, String entry) {
        report("reload_game", params(appId, entry));
    }

    public synchronized void pause(String appId, String entry) {
        if (appId != null) paused.add(appId);
        report("pause", params(appId, entry));
    }

    public synchronized void resume(String appId, String entry) {
        if (appId != null) paused.remove(appId);
        report("resume", params(appId, entry));
    }

    public void showError(String appId, String entry) {
        report("show_error", params(appId, entry));
    }

    public void reportStart(String appId, String entry, boolean foreground) {
        synchronized (this) {
            if (appId != null) installed.add(appId);
        }
        Map<String, String> map = params(appId, entry);
        map.put("foreground", String.valueOf(foreground));
        report("start", map);
    }

    public void reportLoadFinish(String appId, String entry, long loadTime, boolean foreground, boolean fromLocal,
                                 Object perfData) {
        Map<String, String> map = params(appId, entry);
        map.put("load_time", String.valueOf(loadTime));
        map.put("foreground", String.valueOf(foreground));
        map.put("from_local", String.valueOf(fromLocal));
        if (perfData != null) map.put("perf", String.valueOf(perfData));
        report("load_finish", map);
    }

    public void reportReload(String appId, String entry, long loadTime, boolean foreground, boolean fromLocal,
                             Object perfData) {
        Map<String, String> map = params(appId, entry);
        map.put("load_time", String.valueOf(loadTime));
        map.put("foreground", String.valueOf(foreground));
        map.put("from_local", String.valueOf(fromLocal));
        if (perfData != null) map.put("perf", String.valueOf(perfData));
        report("reload", map);
    }

    public void reportStop(String appId, String sessionId, String entry, boolean pageFinished) {
        Map<String, String> map = params(appId, entry);
        map.put("session_id", sessionId);
        map.put("page_finished", String.valueOf(pageFinished));
        report("stop", map);
    }

    public void reportResume(String appId, String entry, boolean pageFinished) {
        Map<String, String> map = params(appId, entry);
        map.put("page_finished", String.valueOf(pageFinished));
        report("resume_report", map);
    }

    public void reportRequest(String appId, String entry, String method, String url, boolean crossDomain) {
        Map<String, String> map = params(appId, entry);
        map.put("method", method);
        map.put("url", url);
        map.put("cross_domain", String.valueOf(crossDomain));
        report("request", map);
    }

    private static Map<String, String> params(String appId, String entry) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId != null ? appId : "");
        if (entry != null) map.put("entry", entry);
        return map;
    }

    private void report(String event, Map<String, String> params) {
        EventSink sink = eventSink;
        if (sink != null) {
            sink.onEvent(event, params);
        } else if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, event + " " + params);
        }
    }
}
