/*
 * Forwards commands, activity, init and page-view status, and keyed tasks to the ICore2Sdk
 * instance, looking it up through ICore2Sdk.Instance.get() on every call. It also holds the
 * statistic listener that reporters read and must null-check before sending statistics.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.internal.interfaces.ICore2Sdk;
import com.uc.webview.internal.interfaces.IStatisticListener;

public abstract class CoreSdkBridge {

    /**
     * Volatile so a listener set on one thread is seen by reporters on others; while null,
     * statistics are skipped.
     */
    public static volatile IStatisticListener statisticListener;

    public static IStatisticListener getStatisticListener() {
        return statisticListener;
    }

    public static void dispatchCommand(final String command) {
        ICore2Sdk.Instance.get().invoke(1, new Object[]{command});
    }

    public static void notifyActivityStatus(int status) {
        ICore2Sdk.Instance.get().onActivityStatus(status);
    }

    public static void notifyInitStatus(final int status, final boolean finished) {
        ICore2Sdk.Instance.get().onInitStatus(status, finished);
    }

    public static void notifyPageView(String url) {
        // The first argument is always 0; only the URL varies.
        ICore2Sdk.Instance.get().onPageView(0, url);
    }

    public static void postTask(final String key, final Runnable task) {
        ICore2Sdk.Instance.get().postTask(key, task);
    }
}
