/*
 * Posts a WarmupTask through PostTask.a with zero delay. The task stores the WebViewBase it builds
 * in the static webViewInstance, which stays null until then.
 */
package com.uc.sdk_glue.extension;

import android.os.Handler;

import com.uc.aosp.android.webkit.WebViewBase;

import org.chromium.base.task.PostTask;

public abstract class WarmupScheduler {
    public static WebViewBase webViewInstance;

    public static void scheduleWarmup(){
        final Runnable r = new WarmupTask();
        final Handler handler = LauncherHandlerHolder.handler;
        PostTask.a(org.chromium.content_public.browser.r_2.a, (Runnable) r, 0L);
    }
}
