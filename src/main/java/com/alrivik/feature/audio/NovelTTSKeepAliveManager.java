/*
 * Keeps the app's GPU and render helper processes alive while web-novel TTS plays in the
 * background. It does this by starting foreground daemon services for them, and stops those
 * services when the app returns to the foreground or the player is destroyed. In the main process
 * it registers with ActivityTracker, whose foreground callback drives
 * handleForegroundStateChanged. The audio callbacks set mNovelTtsState, which decides whether
 * moving to the background starts the services. Each service kind is gated by a PelreTo key or a
 * PrefsStore setting, and is only started when its target process shows up in the running-process
 * list. It also toggles a WebView setting on the TTS window so Blink features are not stopped in
 * the background.
 */
package com.alrivik.feature.audio;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.player.service.NovelTTSDaemonService;
import com.alrivik.feature.audio.player.service.NovelTTSGpuDaemonService;
import com.alrivik.feature.audio.player.service.NovelTTSRenderDaemonService0;
import com.alrivik.feature.audio.player.service.NovelTTSRenderDaemonService1;
import com.alrivik.feature.audio.stat.NovelTTSKeepAliveStatHelper;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs.PrefsStore;

import java.util.List;

public class NovelTTSKeepAliveManager implements ActivityTracker.AppStateListener {

    /**
     * Sent as the notification_id extra with every daemon service started by
     * startForegroundService.
     */
    public static final int NOTIFY_ID_NOVEL_TTS_KEEP_ALIVE = 1010;
    public static final String NOVEL_TTS_KEEP_ALIVE_NOTIFICATION = "novel_tts_keep_alive_notification";
    /**
     * Values held by mNovelTtsState; only STARTED makes a move to the background start the daemon
     * services.
     */
    public static final int NOVEL_TTS_STATE_NONE = 0;
    public static final int NOVEL_TTS_STATE_STARTED = 1;

    private static final String TAG = "NovelTTSKeepAlive";
    /**
     * Starts as true until ActivityTracker reports otherwise, so nothing is started before the
     * first background callback arrives.
     */
    private boolean mIsForeground = true;
    /**
     * Either NOVEL_TTS_STATE_NONE or NOVEL_TTS_STATE_STARTED.
     */
    private int mNovelTtsState = 0;
    /**
     * Set by the start method as soon as the flag gate passes, even when the target process is not
     * running, and cleared by the stop method. Foreground handling only calls stop when this is
     * true.
     */
    private boolean mStartGPUForegroundService = false;
    private boolean mStartRenderForegroundService = false;

    /**
     * Wall-clock milliseconds of the latest move to the background; stays 0 until the first one.
     */
    private long mLastBackgroundTimestamp;
    /**
     * Sentinel that mTTSWebWindowId keeps until a WebWindow has been captured.
     */
    public static final int DEFAULT_WEBWINDOW_ID = -9999;
    /**
     * WebView id of the window used for TTS, taken from the current WebWindow and used later to
     * find that window again when toggling the Blink setting.
     */
    private int mTTSWebWindowId = DEFAULT_WEBWINDOW_ID;
    /**
     * windowId from the last onAudioStart params, or -1; a different positive value triggers a
     * fresh capture of mTTSWebWindowId.
     */
    private int mLastWebViewId = -1;

    private NovelTTSKeepAliveManager() {

    }

    /**
     * Lazy singleton: the holder class, and so the instance, is initialized on the first call, and
     * JVM class initialization makes that happen once.
     */
    public static NovelTTSKeepAliveManager getInstance() {
        return LAZY_HOLDER.mInstance;
    }

    private static class LAZY_HOLDER {
        static NovelTTSKeepAliveManager mInstance = new NovelTTSKeepAliveManager();
    }

    /**
     * Must be called for foreground tracking to work; outside the main process no listener is
     * added, so mIsForeground stays true and background starts never happen from callbacks.
     */
    public void init() {
        if (RuntimeSettings.sIsMainProcess) {
            ActivityTracker.getInstance().addAppStateListener(this);
            ActivityTracker.getInstance().addTopActivityListener(this);
        }
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    /**
     * Foreground stops whichever service kinds are marked started. Background starts both kinds
     * only when TTS is in the started state. For example, web-novel TTS playing and then the user
     * leaving the app leads to both starts being tried.
     */
    private void handleForegroundStateChanged(boolean foreground) {
        if (foreground) {
            if (mStartGPUForegroundService) {
                stopNovelTTSGPUForegroundService();
            }
            if (mStartRenderForegroundService) {
                stopNovelTTSRenderForegroundService();
            }
        } else {
            if (mNovelTtsState == NOVEL_TTS_STATE_STARTED) {
                startNovelTTSForegroundService();
            }
        }
    }

    /**
     * Marks TTS started without looking at any reader type, and starts the services right away if
     * the app is already in the background.
     */
    public void onBrilaVioTtsStart() {
        ULog.i("NovelTTSKeepAlive", "onBrilaVioTtsStart");
        mNovelTtsState = NOVEL_TTS_STATE_STARTED;
        if (!mIsForeground) {
            startNovelTTSForegroundService();
        }
    }

    /**
     * Gate for the Blink-feature toggle; the key defaults to true, so the toggle runs unless it is
     * configured off.
     */
    private boolean enableSetCoreBlinkFeatureInWebTTS() {
        return PelreTo.getBoolean("cms_web_tts_enable_set_core_blink_feature", true);
    }

    /**
     * Only reader type WEB_NOVEL_TTS_CLIENT_TRANSCODE counts as started; any other type resets the
     * state to NONE, so a later move to the background starts nothing. A null bean returns before
     * state or window ids change.
     */
    public void onAudioStart(AudioPlayBean audioPlayBean, AudioPlayerParams params) {
        if (audioPlayBean == null) {
            return;
        }
        ULog.i(TAG, "onAudioStart -> audioPlayBean=" + audioPlayBean);
        if (audioPlayBean.getReaderType() == AudioPlayBean.WEB_NOVEL_TTS_CLIENT_TRANSCODE){
            mNovelTtsState = NOVEL_TTS_STATE_STARTED;
            if (!mIsForeground) {
                startNovelTTSForegroundService();
            }
        } else {
            mNovelTtsState = NOVEL_TTS_STATE_NONE;
        }
        // Falls back to -1 when params is null; only ids above 0 go on to the window lookup and
        // the Blink toggle.
        int currentWebViewId = params != null ? params.windowId : -1;
        // 保存当前有声阅读使用的webwindow，并关闭其后台停止blink feature
        if (currentWebViewId > 0) {
            if (currentWebViewId != mLastWebViewId) {
                // Asks the windows for the current one and keeps its WebView id. The callback only
                // writes mTTSWebWindowId when the window is a WebWindow; otherwise the earlier id
                // or DEFAULT_WEBWINDOW_ID stays.
                EventDispatcher.getInstance().dispatchToWindowsForResult(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, window -> {
                    if (window instanceof WebWindow) {
                        mTTSWebWindowId = ((WebWindow) window).getWebViewId();
                    }
                });
            }
            // Uses whatever mTTSWebWindowId holds at this point, which is the id captured on an
            // earlier call when the window id did not change.
            setDisableBlinkFeatureStopInBackground(mTTSWebWindowId, true);
        }
        // Recorded after the lookup, so a following call with the same window id skips the lookup.
        mLastWebViewId = params != null ? params.windowId : -1;
    }

    /**
     * Turns background stopping of Blink features back on for the TTS window; TTS state and the
     * daemon services are left as they are.
     */
    public void onAudioContentCompleted() {
        ULog.i(TAG, "onAudioContentCompleted");
        setDisableBlinkFeatureStopInBackground(mTTSWebWindowId, false);
    }

    /**
     * Clears the TTS state first so a later move to the background starts nothing, then calls both
     * stop paths whatever their started flags say.
     */
    public void onAudioPlayerDestroy() {
        mNovelTtsState = NOVEL_TTS_STATE_NONE;
        ULog.i(TAG, "onAudioPlayerDestroy");
        stopNovelTTSGPUForegroundService();
        stopNovelTTSRenderForegroundService();
        setDisableBlinkFeatureStopInBackground(mTTSWebWindowId, false);
    }

    /**
     * Returns at once when the gate is off. Otherwise it dispatches a find-window message with the
     * WebView id as the first argument and applies the setting through the WebView's extension
     * settings. Any throwable there is swallowed, so a missing WebView fails silently.
     */
    private void setDisableBlinkFeatureStopInBackground(int currentWebViewId, boolean enable) {
        if (!enableSetCoreBlinkFeatureInWebTTS()) {
            return;
        }
        EventDispatcher.getInstance().dispatchToWindows(MessageIds.MSG_FIND_WINDOW_BY_WEBVIEW_ID, currentWebViewId, -1, (ValueCallback<AbsWindow>) absWindow -> {
            if (absWindow instanceof WebWindow) {
                try {
                    ((WebWindow) absWindow).getWebView().getUCExtentsion().getUCSettings().setDisableBlinkFeatureStopInBackground(enable);
                    absWindow.getUrl();
                } catch (Throwable e) {

                }
            }
        });

    }


    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        // Stored before handling so the start and stop paths, and isForeground callers, see the
        // new state.
        mIsForeground = isForeground;
        if (!isForeground) {
            mLastBackgroundTimestamp = System.currentTimeMillis();
        }
        handleForegroundStateChanged(isForeground);
    }

    @Override
    public void onTopActivityChanged(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * GPU first, then render; each checks its own gate, so either one can start without the other.
     */
    private void startNovelTTSForegroundService() {
        startNovelTTSGPUForegroundService();
        startNovelTTSRenderForegroundService();
    }

    /**
     * Builds an ACTION_KEEP_ALIVE intent that carries the notification id and title, then starts
     * it with ContextCompat.startForegroundService, which uses startForegroundService on Android O
     * and later. Any throwable from the start is swallowed.
     */
    private void startForegroundService(Class<? extends NovelTTSDaemonService> serviceClass) {
        try {
            Intent intent = new Intent(AppContextHolder.getContext(), serviceClass);
            intent.setAction("ACTION_KEEP_ALIVE");
            intent.putExtra("notification_id", NOTIFY_ID_NOVEL_TTS_KEEP_ALIVE);
            intent.putExtra("notification_title", ResourceUtil.getString(R.string.novel_tts_keep_alive_notification));
            ContextCompat.startForegroundService(AppContextHolder.getContext(), intent);
        } catch (Throwable e) {
        }
    }

    /**
     * The started flag is set before checking whether the package's :gpu_process is running, so
     * stop still runs later even if no service was started. The service start and its stat are
     * skipped when that process is absent.
     */
    private void startNovelTTSGPUForegroundService() {
        if (!isEnableGpuProcKeepAlive()) {
            return;
        }
        mStartGPUForegroundService = true;
        String packageName = AppContextHolder.getContext().getPackageName();
        if (isProcessRunning(packageName + ":gpu_process")) {
            startForegroundService(NovelTTSGpuDaemonService.class);
            ULog.i("NovelTTSKeepAlive", "startNovelTTSGPUForegroundService");
            NovelTTSKeepAliveStatHelper.statStartTTSGpuDaemonService();
        }
    }

    /**
     * Clears the flag and asks the system to stop the GPU service, swallowing any error. The stop
     * stat is recorded even when no service was running.
     */
    private void stopNovelTTSGPUForegroundService() {
        if (!isEnableGpuProcKeepAlive()) {
            return;
        }
        mStartGPUForegroundService = false;
        try {
            Context context = AppContextHolder.getContext();
            Intent serviceIntent = new Intent(context, NovelTTSGpuDaemonService.class);
            context.stopService(serviceIntent);
        } catch (Throwable e) {

        }
        ULog.i("NovelTTSKeepAlive", "stopNovelTTSGPUForegroundService");
        NovelTTSKeepAliveStatHelper.statStopTTSGpuDaemonService();
    }

    /**
     * Each render service is stopped in its own try block, so a failure stopping the first one
     * does not keep the second from being stopped.
     */
    private void stopNovelTTSRenderForegroundService() {
        if (!isEnableRenderProcKeepAlive()) {
            return;
        }
        mStartRenderForegroundService = false;
        try {
            Context context = AppContextHolder.getContext();
            Intent serviceIntent = new Intent(context, NovelTTSRenderDaemonService0.class);
            context.stopService(serviceIntent);
        } catch (Throwable e) {

        }
        try {
            Context context = AppContextHolder.getContext();
            Intent serviceIntent = new Intent(context, NovelTTSRenderDaemonService1.class);
            context.stopService(serviceIntent);
        } catch (Throwable e) {

        }
        ULog.i("NovelTTSKeepAlive", "stopNovelTTSRenderForegroundService");
        NovelTTSKeepAliveStatHelper.statStopTTSRenderDaemonService();
    }

    /**
     * The two render processes are probed separately. For example, if only
     * :sandboxed_privilege_process1 is running, only NovelTTSRenderDaemonService1 starts. The
     * start stat is recorded even when neither process runs.
     */
    private void startNovelTTSRenderForegroundService() {
        if (!isEnableRenderProcKeepAlive()) {
            return;
        }
        mStartRenderForegroundService = true;
        String packageName = AppContextHolder.getContext().getPackageName();
        String renderProcess0 = packageName + ":sandboxed_privilege_process0";
        String renderProcess1 = packageName + ":sandboxed_privilege_process1";
        if (isProcessRunning(renderProcess0)) {
            startForegroundService(NovelTTSRenderDaemonService0.class);
            ULog.i("NovelTTSKeepAlive", "start NovelTTSRenderDaemonService0");
        }
        if (isProcessRunning(renderProcess1)) {
            startForegroundService(NovelTTSRenderDaemonService1.class);
            ULog.i("NovelTTSKeepAlive", "start NovelTTSRenderDaemonService1");
        }
        NovelTTSKeepAliveStatHelper.statStartRenderDaemonService();
    }

    /**
     * True when either the PelreTo key (default false) or the PrefsStore setting enables it, so
     * either source alone switches it on.
     */
    private boolean isEnableGpuProcKeepAlive() {
        return PelreTo.getBoolean("cms_novel_tts_keep_gpu_alive", false) || PrefsStore.getInstance().isGpuProcKeepAliveEnabled();
    }

    private boolean isEnableRenderProcKeepAlive() {
        return PelreTo.getBoolean("cms_novel_tts_keep_render_alive", false) || PrefsStore.getInstance().isRenderProcKeepAliveEnabled();
    }

    /**
     * Linear scan of ActivityManager.getRunningAppProcesses for an exact processName match. An
     * empty or null name, a missing ActivityManager or a null list all give false. On recent
     * Android this list only covers the caller's own app processes, which includes the
     * package-prefixed names checked here.
     */
    public boolean isProcessRunning(String processName) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (processName.equals(info.processName)) {
                        isRunning = true;
                        break;
                    }
                }
            }
        }
        return isRunning;
    }

    /**
     * 0 until the app first goes to the background.
     */
    public long getLastBackgroundTimestamp() {
        return mLastBackgroundTimestamp;
    }

    /**
     * May still be DEFAULT_WEBWINDOW_ID if no WebWindow has been captured.
     */
    public int getTTSWebWindowId() {
        return mTTSWebWindowId;
    }

}
