/*
 * Starts the downloader with the given environment, or with a DefaultDownloadEnvironment when none
 * is given, then routes the downloader's log output to PlatformLog. MobilePlatform.Builder.build
 * calls it on each build, before the platform services are registered.
 */
package com.uc.platform.base.service.download;

import android.content.Context;

import downloadenv.DownloaderEnvironment;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.platform.base.log.PlatformLog;

public class UcDownloaderInitHelper {

    private static final String TAG = "Platform.UcDownloaderInitHelper";

    /**
     * 初始化 uc-downloader，并将其日志输出到 {@link PlatformLog}
     *
     * @see UcDownloader#init
     */
    public static void init(Context context, DownloaderEnvironment environment) {

        PlatformLog.d(TAG, "init download env:" + environment);

        if (environment == null) {
            // 使用基于uc-downloader实现的默认环境配置；业务方也可以自己设置
            environment = new DefaultDownloadEnvironment();
        }
        UcDownloader.init(context, environment);

        // Each Logger2 method forwards its tag, message and arguments to the PlatformLog method of
        // the same level, so downloader logs follow whatever PlatformLog does. That includes an
        // implementation set through MobilePlatform.setLogIml.
        UcDownloader.setCustomLogger(new DownloadLog.Logger2() {
            @Override
            public void d(String tag, String msg, Object... args) {
                PlatformLog.d(tag, msg, args);
            }

            @Override
            public void e(String tag, String msg, Object... args) {
                PlatformLog.e(tag, msg, args);
            }

            @Override
            public void i(String tag, String msg, Object... args) {
                PlatformLog.i(tag, msg, args);
            }

            public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
                PlatformLog.printErrStackTrace(tag, tr, format, args);
            }

            public void v(String tag, String msg, Object... args) {
                PlatformLog.v(tag, msg, args);
            }

            @Override
            public void w(String tag, String msg, Object... args) {
                PlatformLog.w(tag, msg, args);
            }
        });
    }
}
