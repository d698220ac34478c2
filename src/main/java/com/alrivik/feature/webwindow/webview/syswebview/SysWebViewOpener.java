/*
 * Opens a SystemWebWindow for params.channel and returns true only when the window manager and
 * params are non-null, the channel is non-empty and its host passes the whitelist. False tells the
 * caller that no window was shown.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class SysWebViewOpener {

    public static boolean open(Context context, WebWindowParams params, WindowManager2 windowManager) {
        if (windowManager == null || params == null) {
            return false;
        }
        if (TextUtils.isEmpty(params.channel)) {
            return false;
        }
        if (WhiteListChecker.WhiteListCheckerHolder.instance.isUrlInWhiteList(params.channel)) {
            SystemWebWindow systemWebWindow = new SystemWebWindow(context, windowManager, params.channel);
            windowManager.showWindow(systemWebWindow, false);
            return true;
        }
        return false;
    }
}
