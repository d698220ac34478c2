/*
 * Downloads apps that the user reserved through subscription ads. subscribe() starts downloads at
 * once, first asking to confirm mobile data when Wi-Fi is off. startDownloads and setPendingTasks
 * keep a list of targets, and tryDownloadPending retries that list, including each time the
 * app-state listener reports a move to the foreground. Downloads go through the adapter's custom
 * downloader when it exists; otherwise subscribe falls back to fetching the APK itself and
 * launching installation. A finished download or a matching install is reported by adspaceId to
 * the TaskCallback from setCallback, and saveInstallTime's preference timestamp drives the
 * once-a-day gate in shouldCheckFrequency.
 */
package com.elravo.sdk.business.subscribe.helper;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.adn.base.utils.AccessibleManager;
import com.elravo.api.IAppStateHelper;
import com.elravo.api.IAppStateListener;
import com.elravo.api.ICustomDownloader;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.subscribe.SubscribeManager;
import com.elravo.sdk.business.subscribe.model.AppInfo;
import com.elravo.sdk.business.subscribe.model.SubscribeTarget;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.stats.wa.StatsReporter;
import com.elravo.sdk.util.AdIdUtil;
import com.elravo.sdk.util.ImagePreloader;
import com.elravo.sdk.util.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class SubscribeController implements IAppStateListener {

    private static final String TAG = "SubscribeController";
    @NonNull
    private final AdContext engine;

    private static final String PREFS_NAME = "noah_sdk_subscribe_install";
    private static final String PREF_KEY_LAST_TIME = "noah_sdk_subscribe_install_last_time";
    /**
     * 86,400,000 ms, which fits in an int.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private TaskCallback callback;
    /**
     * Replaced wholesale by startDownloads and setPendingTasks and read by downloadPendingTasks; a
     * null or empty list makes pending retries do nothing.
     */
    @Nullable private List<SubscribeTarget> pendingTasks;

    public interface TaskCallback {
        /**
         * Callback method when a task is completed, this method will be called when:
         * 1. A new task finishes downloading.
         * 2. The app is installed.
         */
        void onTaskComplete(long adspaceId);
    }

    /**
     * Foreground retries depend on this registration; when the adapter has no app-state helper,
     * pending tasks are only retried by direct calls to tryDownloadPending.
     */
    public SubscribeController(@NonNull AdContext engine) {
        this.engine = engine;
        IAppStateHelper managerAdapter = AdContext.getSdkAdapter().getAppStateHelper();
        Objects.toString(managerAdapter);
        if (managerAdapter != null) {
            managerAdapter.registerAppStateListener(this);
        }
    }

    public void saveInstallTime() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor =
                SharedPreferencesUtils.getSharedPreferences(engine.getAppContext(), PREFS_NAME).edit();
        editor.putLong(PREF_KEY_LAST_TIME, now);
        editor.apply();
    }

    private long getLastInstallTime() {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(engine.getAppContext(),
                PREFS_NAME);
        // -1 means no install time was ever saved, so now minus -1 always exceeds one day and the
        // frequency check passes.
        return sp.getLong(PREF_KEY_LAST_TIME, -1);
    }

    private String getDownloadDir() {
        return engine.getAppContext().getFilesDir() + File.separator + "noah_ads";
    }

    public boolean isHcSubscribeEnabled() {
        return AdContext.getSdkAdapter().enableHcSubscribeApp();
    }

    /**
     * Returns true when the server flag turns checking off (any value other than 1), or when more
     * than a day has passed since saveInstallTime. Example: saved at T and called at T plus 23
     * hours gives false; called at T plus 25 hours gives true.
     */
    public boolean shouldCheckFrequency() {
        boolean enableFrequencyCheck = AdServiceManager.getAdContext().getServerConfig().getInt
                ("noah_enable_subscribe_check_frequency", 1) == 1;
        if (!enableFrequencyCheck) {
            return true;
        }

        long now = System.currentTimeMillis();
        boolean enable = now - getLastInstallTime() > ONE_DAY_MILLIS;
        return enable;
    }

    /**
     * 开始下载预约任务，并记录为待下载任务
     */
    public void startDownloads(@Nullable List<SubscribeTarget> subscribeTaskList) {
        // Stored before the empty check, so passing null or an empty list also clears any earlier
        // pending tasks.
        pendingTasks = subscribeTaskList;

        if (subscribeTaskList == null || subscribeTaskList.isEmpty()) {
            return;
        }
        ICustomDownloader downloadApi = AdContext.getSdkAdapter().getCustomDownloader();
        if (downloadApi == null) {
            return;
        }
        for (final SubscribeTarget target : subscribeTaskList) {
            // Each target is queued with mode 2; pending retries use 3 and user-started downloads
            // use 1. Completion is only reported if a callback is already set when the download
            // finishes.
            downloadApi.downloadApk(target.downloadUrl,
                    target.appName,
                    target.adspaceId,
                    target.slotKey,
                    target.extraInfo, 2, new Runnable() {
                        @Override
                        public void run() {
                            if (target != null && callback != null) {
                                callback.onTaskComplete(target.adspaceId);
                            }
                        }
                    });
        }
    }

    public void setPendingTasks(@Nullable List<SubscribeTarget> subscribeTaskList) {
        pendingTasks = subscribeTaskList;
    }

    /**
     * 尝试开始待下载的任务
     *
     * @param packageName 需要校验的包名（只比较，不使用）
     * @return  始终返回 false
     */
    public boolean tryDownloadPending(@Nullable String packageName, boolean installed) {
        // The download itself is started only when the server switch allows it; the return value
        // carries no result either way.
        if (isDownloadStatusEnabled()) {
            downloadPendingTasks(packageName, installed);
            return false;
        }
        return false;
    }

    /**
     * 判断是否开启下载任务状态（默认开启）
     */
    private boolean isDownloadStatusEnabled() {
        // A missing value defaults to enabled, but any exception while reading the config counts
        // as disabled.
        try {
            return AdServiceManager.getAdContext().getServerConfig()
                    .getInt("subscribe_download_status", 1) == 1;
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * 尝试开始待下载的任务
     */
    private void downloadPendingTasks(@Nullable final String packageName, boolean installed) {
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            return;
        }
        ICustomDownloader downloadApi = AdContext.getSdkAdapter().getCustomDownloader();
        if (downloadApi == null) {
            return;
        }
        for (final SubscribeTarget target : pendingTasks) {
            if (target == null) {
                continue;
            }
            // When this event says the target's package was installed, the code reports status 2
            // and completion instead of downloading again. A null packageName, as from the
            // foreground path, matches only a target whose packageName is also null.
            if (installed && TextUtils.equals(packageName, target.packageName)) {
                SubscribeManager.INSTANCE.onAppStatusUpload(SubscribeManager.buildStatusJson(2, target.extraInfo));
                if (callback != null) {
                    callback.onTaskComplete(target.adspaceId);
                }
                continue;
            }
            // Skips targets past their validity window. Example: validDays 3 and saved 80 hours
            // ago gives an age above 72 hours, so no download is started.
            if (System.currentTimeMillis() - target.saveTime > target.validDays * ONE_DAY_MILLIS) {
                continue;
            }
            downloadApi.downloadApk(target.downloadUrl,
                    target.appName,
                    target.adspaceId,
                    target.slotKey,
                    target.extraInfo, 3, new Runnable() {
                        @Override
                        public void run() {
                            if (target != null && callback != null) {
                                callback.onTaskComplete(target.adspaceId);
                            }
                        }
                    });
        }
    }

    @Override
    public void onForegroundStateChanged(boolean bForeground) {
        // Only the move to the foreground triggers a retry; going to the background does nothing.
        if (bForeground) {
            tryDownloadPending(null, false);
        }
    }

    private void downloadSingleApk(final AppInfo info) {
        // The file name comes from the app name, so a name holding "../" could point outside the
        // download folder; isInsideDir rejects such paths before any download starts.
        final String appDownloadPath = getDownloadDir() + File.separator + info.appName;
        if (!isInsideDir(new File(getDownloadDir()), new File(appDownloadPath))) {
            return;
        }
        ImagePreloader.download(info.downloadUrl, appDownloadPath,
                new DownloadCallback() {
                    @Override
                    public void onDownloadFinish(boolean success) {
                        if (!success) {
                            return;
                        }
                        File apk = new File(appDownloadPath);
                        if (apk.exists()) {
                            // The APK is deleted only when the install call reports success, so a
                            // failed attempt leaves the file in place.
                            if (AdIdUtil.installApk(engine.getAppContext(), appDownloadPath)) {
                                apk.delete();
                            }
                        }
                    }
                });
    }

    private static boolean isInsideDir(@NonNull File dir, @NonNull File file) {
        try {
            // The trailing separator stops a sibling folder that shares the prefix, such as
            // "dir_x" next to "dir", from passing the check; canonical paths resolve ".." and
            // symlinks first. An IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @NonNull
    private static String joinAppNames(@NonNull List<AppInfo> appInfoList) {
        // Joins names with commas and no trailing separator, for example "A" and "B" give "A,B";
        // an empty list gives "".
        StringBuilder appNames = new StringBuilder();
        for (int i = 0; i < appInfoList.size(); i++) {
            appNames.append(appInfoList.get(i).appName);
            if (i != appInfoList.size() - 1) {
                appNames.append(",");
            }
        }
        return appNames.toString();
    }

    private void showPreorderToast(@NonNull String appNames) {
        String msg = "您预约的" + appNames + "游戏已上线，目前正在下载";
        Toast toast = Toast.makeText(engine.getAppContext(), msg, Toast.LENGTH_LONG);
        View toastView = toast.getView();
        // The background is recolored only when the toast has a view with a background and a
        // TextView message, so the text stays readable against the dark tint.
        if (toastView != null && toastView.getBackground() != null) {
            View messageView = toastView.findViewById(android.R.id.message);
            if (messageView instanceof TextView) {
                toastView.getBackground().setColorFilter(Color.parseColor("#383838"), PorterDuff.Mode.SRC_IN);
                ((TextView) messageView).setTextColor(Color.WHITE);
            }
        }
        toast.show();
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * 点击预约后开始下载预约的应用；
     * 网络检查不通过时，先弹出二次确认是否通过手机流量进行下载，确认后再开始下载。
     */
    public void subscribe(@NonNull final List<AppInfo> appInfoList,
                          @NonNull final List<SubscribeTarget> subscribeTargetList,
                          final Runnable callback) {
        final String appNames = joinAppNames(appInfoList);
        // On mobile data with no custom downloader, nothing is downloaded and the callback is
        // never run.
        if (!AccessibleManager.isWifiConnected(engine.getAppContext())) {
            ICustomDownloader downloadApi = AdContext.getSdkAdapter().getCustomDownloader();
            if (downloadApi != null) {
                String content = "您已预约下载" + appNames + "，是否确认通过手机流量进行下载？";
                downloadApi.checkContinueDownload(engine.getAppContext(), new Runnable() {
                    @Override
                    public void run() {
                        downloadTasks(appNames, appInfoList, subscribeTargetList, callback);
                    }
                }, content);
            }
        } else {
            downloadTasks(appNames, appInfoList, subscribeTargetList, callback);
        }
    }

    /**
     * Shows the toast first, then starts one download per app. The callback runs once all
     * downloads are queued, not when they finish.
     */
    private void downloadTasks(String appNames,
                               @NonNull List<AppInfo> appInfoList,
                               @NonNull List<SubscribeTarget> subscribeTargetList,
                               Runnable callback) {
        showPreorderToast(appNames);
        String downloadAppName = "";
        String adspaceIdStr = "";
        ICustomDownloader downloadApi = AdContext.getSdkAdapter().getCustomDownloader();
        for (AppInfo item : appInfoList) {
            // Without a downloader, each app falls back to a direct download and install, with no
            // stats report.
            if (downloadApi == null) {
                // 如果由于各种原因downloadApi为空，依然需要引导用户去下载
                downloadSingleApk(item);
            } else {
                // 运行到此处，downloadApi不为空
                downloadAppName = "";
                adspaceIdStr = "";
                // The last target with the same adspaceId wins; with no match, empty slot key and
                // extra info strings are passed.
                for (SubscribeTarget target : subscribeTargetList) {
                    if (target.adspaceId == item.adspaceId) {
                        adspaceIdStr = target.slotKey;
                        downloadAppName = target.extraInfo;
                    }
                }
                downloadApi.downloadApk(item.downloadUrl, item.appName,
                        item.adspaceId,
                        adspaceIdStr,
                        downloadAppName, 1, null);
                StatsReporter.statSubscribeDownload(engine,
                        item.downloadUrl,
                        item.adspaceId,
                        adspaceIdStr);
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

}
