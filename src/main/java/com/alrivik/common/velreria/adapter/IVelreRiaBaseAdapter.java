/*
 * Host-side contract through which the mini-app runtime gets what it cannot provide itself. This
 * includes config and parameter lookups, device and user identity, logging, lifecycle
 * notifications, cookies, downloads, sharing, statistics, threading, favorites, menu handling and
 * ads. State changes are pushed through three nested listener interfaces and the
 * U4CoreLoadObserver, each added by its register method. Like the other adapter interfaces in this
 * package, an implementation can be looked up by class through VelreRiaAdapters.
 */
package com.alrivik.common.velreria.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.common.velreria.ICallback;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.common.velreria.plugin.IVelreRiaAdView;
import com.alrivik.common.velreria.plugin.IVelreRiaAdViewCallback;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public interface IVelreRiaBaseAdapter {

    /**
     * CMS key names shared as constants, so every caller uses exactly the same strings as the
     * entries configured in CMS.
     */
    String CMS_MINIPG_ADS_SWITCH = "minipg_ads_switch_quark";
    String CMS_MINIPG_ADS_WHITELIST = "minipg_ads_whitelist";

    String getConfig(String key);

    String getParams(String key);

    /**
     * The EncryptType argument selects how the device id is encoded before it is returned.
     */
    String getEncryptedDeviceId(EncryptType encryptType);

    String getExtDeviceId();

    String getUserAgent();

    String getSnapshotJsApiSavePath();

    String getExtBizInfo();

    boolean isFastStartup();

    void onLog(String tag, String msg);

    void onLog(String tag, String msg, Throwable tr);

    void onVelreRiaStartInit();

    void onVelreRiaInited();

    void onStartVelreRia(String appId, Bundle bundle);

    void onVelreRiaStarted(String appId, Bundle bundle);

    void onVelreRiaExit(String appId, Bundle bundle);

    String getAppVersion();

    Activity getCurrentTopActivity();

    String getLoginUserId();

    String getLoginNick();

    void onSetCookie(String url, String key, String value);

    void onRemoveAllCookie(String url);

    void openFlutterActivity(Context context, String appId, int requestCode);

    String getWebViewCoreSoPath();

    void addOrUpdateVisitedHistory(String url, String title, String topPageIcon, String subPageIcon);

    void share(String singleMedia, String contentJsonString, String popTitle,String popCancelText, String extraWx);

    void stats(Map<String, String> params);

    void stats(Map<String, String> params, String extParams);

    /**
     * Threading hooks: runOnUiThread targets the main thread, while execute leaves the thread
     * choice to the host. Both take a delay.
     */
    void runOnUiThread(Runnable runnable, long delay);

    void execute(Runnable runnable, long delay);

    /**
     * Notified through onLoaded. isU4CoreLoadSuccess lets callers check the state directly instead
     * of waiting for the callback.
     */
    interface U4CoreLoadObserver {

        void onLoaded();
    }

    void registerU4CoreLoadObserver(U4CoreLoadObserver observer);

    boolean isU4CoreLoadSuccess();

    void registerAppStateListener(AppStateListener listener);

    /**
     * Added through registerAppStateListener. The MainThread annotation means fg changes are
     * expected to arrive on the UI thread.
     */
    interface AppStateListener {

        /**
         * fg true 从后台切换到前台； false 从前台切换到后台
         */
        @MainThread
        void onForegroundStateChanged(boolean fg);
    }

    void registerExtBizInfoChangeListener(ExtBizInfoChangeListener listener);

    interface ExtBizInfoChangeListener {

        void onChanged();
    }

    void registerAccountChangeListener(AccountChangeListener listener);

    interface AccountChangeListener {

        void onLogin();
        void onLogout();
    }

    void downloadFile(String url, String mime, String userAgent, String contentDisposition, long contentLength);

    Application getApplication();

    /**
     * Paired with createExecutor, which returns a pool for the given ScheduleType.
     */
    boolean useCustomThreadPoolExecutor();

    ThreadPoolExecutor createExecutor(ScheduleType scheduleType);

    /**
     * Favorite operations report their outcome through ICallback's success flag and Bundle. Only
     * addToFavorite marks its callback Nullable.
     */
    void addToFavorite(@NonNull VelreRiaInfo appInfo, @Nullable ICallback callback);

    void removeFromFavorite(@NonNull VelreRiaInfo appInfo, ICallback callback);

    void isFavorite(@NonNull VelreRiaInfo appInfo, ICallback iCallback);

    boolean isUseCustomMoreClick();

    void onMenuMoreClick(Context activityContext, VelreRiaInfo appInfo);

    void onMenuCloseClick(VelreRiaInfo appInfo);

    String buildShareUrl(String url, Map<String, String> params);

    /**
     * Returns an ad view for an ad position and width, sending its events to the given callback.
     */
    IVelreRiaAdView getAdView(int positionId, int width, Map<String, String> params, IVelreRiaAdViewCallback callback);

    String getOaId();

    boolean onInterceptVelreRiaStart(String scene, String appId, Bundle startParams, Bundle extraParams);

}
