/*
 * Tracks whether the app is in the foreground and starts or stops DownloadKeepAliveService to
 * match. onForegroundStateChanged and updateKeepAlive both consult a CMS switch, on unless
 * configured off, and ConditionResult.DEFAULT_VALUE.needForeground(). Two static flags hold the
 * last reported foreground state and whether a start was last requested. updateKeepAlive
 * re-evaluates from those flags, so it can be called whenever the download condition may have
 * changed.
 */
package app.keepalive;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.cms.PelreTo;
import app.context2.ActivityTracker;
import app.context2.AppContextHolder;

import com.uc.sdk.ulog.ULog;
import com.alrivik.services.download.notification.DownloadKeepAliveService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadKeepAliveHelper implements ActivityTracker.AppStateListener {
    @NotNull
    public static final DownloadKeepAliveHelper INSTANCE = new DownloadKeepAliveHelper();
    /**
     * Defaults to true, so an updateKeepAlive call before any callback treats the app as
     * foreground and does not start the service.
     */
    private static volatile boolean isForeground = true;
    /**
     * Set by startKeepAlive and cleared by stopKeepAlive before the service call, so it reflects
     * the last request rather than the service's confirmed state.
     */
    private static boolean keepAliveRunning = false;

    private DownloadKeepAliveHelper() {
    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }

    @Override
    public void onForegroundStateChanged(boolean foreground) {
        // Stored before the switch check, so updateKeepAlive still sees the latest state while the
        // feature is off.
        isForeground = foreground;
        if (!PelreTo.getBoolean("cms_download_keep_alive_enable", true)) {
            ULog.e("DownloadKeepAliveHelper", "handleForegroundStateChanged, keep alive not support");
            return;
        }
        if (foreground) {
            ULog.i("DownloadKeepAliveHelper", "handleForeground, startDownloadServiceForeground: " + keepAliveRunning);
            if (keepAliveRunning) {
                stopKeepAlive();
            }
        } else {
            // In the background a start is requested whenever the condition holds, whatever
            // keepAliveRunning says.
            ConditionResult condition = ConditionResult.DEFAULT_VALUE;
            boolean needForeground = condition.needForeground();
            if (needForeground) {
                startKeepAlive();
            }
            ULog.i("DownloadKeepAliveHelper", "handleBackground, needForeground: " +needForeground);
        }
    }

    @Override
    public void onTopActivityChanged(@Nullable Activity activity) {
    }

    private final void startKeepAlive() {
        ULog.i("DownloadKeepAliveHelper", "startKeepAlive");
        keepAliveRunning = true;
        try {
            Intent intent;
            intent = new Intent(AppContextHolder.getContext(), DownloadKeepAliveService.class);
            intent.setAction("ACTION_CHECK_ALIVE");
            // ContextCompat uses startForegroundService on API 26 and later, where the service
            // must then call startForeground promptly; earlier versions use startService.
            ContextCompat.startForegroundService(AppContextHolder.getContext(), intent);
        } catch (Throwable e) {
            Log.e("DownloadKeepAliveHelper", "checkStartKeepAlive error", e);
        }

    }

    private final void stopKeepAlive() {
        ULog.i("DownloadKeepAliveHelper", "stopKeepAlive");
        keepAliveRunning = false;
        try {
            Intent intent;
            // With this switch on, the default, the service is asked to stop itself through
            // ACTION_STOP_SELF; otherwise it is stopped directly with stopService.
            if (PelreTo.getBoolean("cms_download_keep_alive_kill_self", true)) {
                intent = new Intent(AppContextHolder.getContext(), DownloadKeepAliveService.class);
                intent.setAction("ACTION_STOP_SELF");
                AppContextHolder.getContext().startService(intent);
            } else {
                intent = new Intent(AppContextHolder.getContext(), DownloadKeepAliveService.class);
                AppContextHolder.getContext().stopService(intent);
            }
        } catch (Throwable e) {
            Log.e("DownloadKeepAliveHelper", "stopKeepAlive error", e);
        }

    }

    public final void updateKeepAlive() {
        if (!PelreTo.getBoolean("cms_download_keep_alive_enable", true)) {
        } else {
            boolean needForeground = ConditionResult.DEFAULT_VALUE.needForeground();
            // In the foreground a running service is always stopped; in the background the service
            // runs exactly while needForeground is true, and each branch acts only when
            // keepAliveRunning disagrees.
            if (isForeground) {
                if (keepAliveRunning) {
                    stopKeepAlive();
                }
            } else if (needForeground) {
                if (!keepAliveRunning) {
                    startKeepAlive();
                }
            } else if (keepAliveRunning) {
                stopKeepAlive();
            }

        }
    }
}
