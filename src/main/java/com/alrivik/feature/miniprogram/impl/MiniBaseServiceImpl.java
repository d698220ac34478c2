/*
 * Implements the host-side WebViewBridge for mini programs by routing each callback to an app
 * service: logs to ULog, toasts to ToastManager, permission and activity results to their
 * dispatchers, and home-navigation requests to EventDispatcher messages. It keeps no fields, so
 * ServiceFactory can hand out a new instance per request. Adding a navigation entry is a two-step
 * exchange: a CHECK_NAVIGATION_EXISTS message is answered through a callback, and only a negative
 * answer leads to an ADD_NAVIGATION message.
 */
package com.alrivik.feature.miniprogram.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.webview.bridge.WebViewBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.ad.AdPreloadUtil;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.ui.toast.ToastManager;
import app.context2.AppContextHolder;
import miniprogram.core.JsCallback;
import web.filechooser.FileChooser;
import app.fileio2.FileUtils2;
import app.miniprogram.lifecycle.ActivityResultDispatcher;
import app.imagedecode.ImageLoaderSetup;
import message.EventDispatcher;
import message.MessageIds;
import app.miniprogram.MiniProgramLog;
import statusbar.StatusBarController;

import java.io.File;

public class MiniBaseServiceImpl implements WebViewBridge {

    /**
     * Forms the path under the app cache directory, so a cache dir of /data/x/cache gives
     * /data/x/cache/QKMiniAppCache; getUrl is what creates the directory.
     */
    public static String getMiniAppCacheDir() {
        Context context = AppContextHolder.getContext();
        return context.getCacheDir().getAbsolutePath() + "/QKMiniAppCache";
    }

    @Override
    public void onPause() {
        ImageLoaderSetup.init();
    }

    @Override
    public JsCallback getJsHandler() {
        // A new adapter is made on each call, and every log level, including error with a
        // throwable, goes to the matching ULog method unchanged.
        return new JsCallback() {
            @Override
            public void debug(String tag, String message) {
                ULog.d(tag, message);
            }

            @Override
            public void error(String tag, String message) {
                ULog.e(tag, message);
            }

            @Override
            public void error(String tag, String message, Throwable throwable) {
                ULog.e(tag, message, throwable);
            }

            @Override
            public void info(String tag, String message) {
                ULog.i(tag, message);
            }

            @Override
            public void warn(String tag, String message) {
                ULog.w(tag, message);
            }
        };
    }

    @Override
    public String getCookie(String url) {
        return null;
    }

    @Override
    public boolean canGoBack() {
        // Depends only on the release type, true for official releases, and not on any page
        // history.
        return ReleaseConfig.isOfficialRelease();
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public boolean isDestroyed() {
        // Returns the static startup-finished flag from RuntimeSettings.
        return RuntimeSettings.isStartUpFinish;
    }

    @Override
    public void reload() {
        AdPreloadUtil.initAlnoLix(AppContextHolder.getContext());
    }

    @Override
    public String getProduct() {
        return "quark";
    }

    @Override
    public void setOption(String msg, int duration) {
        ToastManager.getInstance().showToast(msg, duration);
    }

    @Override
    public boolean isFullscreen() {
        // True on test or unofficial builds, or when the qk_mini_app_scan_debug_mode flag is set;
        // the flag defaults to false.
        return ReleaseConfig.isTestOrUnofficialRelease() || SettingFlags.getBoolean("qk_mini_app_scan_debug_mode", false);
    }

    @Override
    public void exitFullscreen() {

    }

    @Override
    public int getDisplayMode(boolean isFullScreen) {
        // Full screen needs no top offset, so the result is 0; otherwise it is the current status
        // bar height.
        if (isFullScreen) return 0;
        StatusBarManager statusBarManager = StatusBarManager.getInstance();
        return statusBarManager.getStatusBarHeight();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The central dispatcher gets the first chance, and a handled result stops here, so no
        // broadcast or FileChooser call follows.
        boolean handled = ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
        MiniProgramLog.logInfo("[handleOnActivityResult] requestCode=" + requestCode + ", resultCode=" + resultCode + ", handled=" + handled);
        if (handled) return;

        // Codes 1, 2 and 3 send a local broadcast with action miniprogram_action_activity_result
        // carrying request_code, result_code and the whole result intent; every code, listed or
        // not, then goes to FileChooser.
        switch (requestCode) {
            case 2:
                Intent intent = new Intent("miniprogram_action_activity_result");
                intent.putExtra("request_code", requestCode);
                intent.putExtra("result_code", resultCode);
                intent.putExtra("extra_intent", data);
                // Only code 2 adds the result's data Uri, and only when a result intent exists:
                // requestCode 2 with a result gives four extras, while requestCode 3 gives three.
                if (data != null) {
                    intent.putExtra("data", data.getData());
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                FileChooser.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 1:
            case 3:
                Intent localIntent = new Intent("miniprogram_action_activity_result");
                localIntent.putExtra("request_code", requestCode);
                localIntent.putExtra("result_code", resultCode);
                localIntent.putExtra("extra_intent", data);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(localIntent);
                FileChooser.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                FileChooser.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    // 添加卡片调用方法
    @Override
    public void evaluateScript(String url, String name, String iconUrl, ValueCallback<Boolean> callback) {
        // The try covers only building the callbacks and sending the check. The callbacks run
        // later, outside it, so only a send failure reaches the catch, which shows a toast and
        // reports false.
        try {
            // Second step: true means the entry was added, and false means the home navigation has
            // no free slot; after the toast the caller gets the same boolean.
            ValueCallback<Boolean> innerCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        notifyToastAndCallback(true, "已添加至首页导航", callback);
                    } else {
                        String msg = "首页导航位置已满";
                        notifyToastAndCallback(false, msg, callback);
                    }
                }
            };
            // First step: 1 and 2 both mean a matching entry exists, and both are reported as true
            // with a duplicate toast; any other value goes on to add the entry.
            ValueCallback<Integer> callback2 = new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(Integer value) {
                    if (value == 1) {
                        notifyToastAndCallback(true, "已存在相同导航", callback);
                    } else if (value == 2) {
                        notifyToastAndCallback(true, "已存在相同导航", callback);
                    } else {
                        // This payload puts name before url, while the check below puts url first,
                        // so each array must keep its own order.
                        EventDispatcher.getInstance().sendMessage(MessageIds.ADD_NAVIGATION, 0, 0, new Object[]{
                                name,
                                url,
                                iconUrl,
                                innerCallback,
                                2
                        });
                    }
                }
            };
            EventDispatcher.getInstance().sendMessage(MessageIds.CHECK_NAVIGATION_EXISTS, 0, 0, new Object[]{
                    url,
                    name,
                    false,
                    callback2
            });
        } catch (Exception e) {
            ToastManager.getInstance().showToast("添加导航失败", 0);
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
    }

    /**
     * Shows a toast with duration 0 before calling back, and skips the callback when the caller
     * passed null.
     */
    private void notifyToastAndCallback(boolean result, String msg, ValueCallback<Boolean> callback) {
        ToastManager.getInstance().showToast(msg, 0);
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }

    @Override
    public String getUrl() {
        // Creates the directory when it is missing, and deletes a plain file found at that path
        // before creating the directory.
        File file = new File(getMiniAppCacheDir());
        try {
            if (!file.exists()) {
                FileUtils2.makeDirs(file.getAbsolutePath());
            } else {
                if (!file.isDirectory()) {
                    FileUtils2.delete(file);
                    FileUtils2.makeDirs(file.getAbsolutePath());
                }
            }
        } catch (Throwable ignore) {
        }
        // Failures above are swallowed, so the path comes back even if the directory could not be
        // made.
        return file.getAbsolutePath();
    }

    @Override
    public void handleScheme(String url, String name, String s2, ValueCallback<Boolean> valueCallback) {
        // Uses the same mapping as the first step of evaluateScript, where 1 or 2 gives true and
        // anything else false, but shows no toast and adds nothing; valueCallback is called
        // without a null check, so it must not be null.
        ValueCallback<Integer> callback = new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                if (value == 1) {
                    valueCallback.onReceiveValue(true);
                } else if (value == 2) {
                    valueCallback.onReceiveValue(true);
                } else {
                    valueCallback.onReceiveValue(false);
                }
            }
        };
        EventDispatcher.getInstance().sendMessage(MessageIds.CHECK_NAVIGATION_EXISTS, 0, 0, new Object[]{
                url,
                name,
                false,
                callback
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionRequestManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openPage(Activity activity, boolean immersive, boolean isLight) {
        // Immersive pages draw behind the system bars with a transparent status bar. The light
        // flag is applied through the legacy visibility bits from Android 6.0 on, and again
        // through the compat insets controller when one exists.
        if (immersive) { // 沉浸式状态栏
            Window window = activity.getWindow();
            // 将此flag设置为表示希望框架使应用程序的边缘能够延伸到屏幕边框的系统装饰之后
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(Color.TRANSPARENT);
            // A light page (isLight true) gets the light-status-bar flag set, and a dark page has
            // it cleared.
            boolean lightTextColor = isLight;
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.M) {
                // 兼容6.0及以上版本Android
                View view = window.getDecorView();
                int systemUiVisibility = view.getSystemUiVisibility();
                // Only the light-status-bar bit changes; the other visibility bits are read and
                // written back as they were.
                if (lightTextColor) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(systemUiVisibility);
            }

            final WindowInsetsControllerCompat insets = ViewCompat.getWindowInsetsController(window.getDecorView());
            // getWindowInsetsController can return null, hence the guard.
            if (insets != null) {
                insets.setAppearanceLightStatusBars(lightTextColor);
            }
            if (version >= Build.VERSION_CODES.P) {
                // 兼容9.0及以上版本Android
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = 1;
                // setAttributes applies the changed cutout mode to the window.
                window.setAttributes(lp);
            }
        } else {
            // Non-immersive pages get a disabled StatusBarController, which the status bar factory
            // then applies.
            StatusBarController statusBarController = new StatusBarController(activity);
            statusBarController.setEnabled(false);
            StatusBarManager.getInstance().getStatusBarFactory().apply(statusBarController);
        }
    }
}
