/*
 * Sets up the CMS module. init stores the context, app key and channel;
 * registerConnectivityReceiver then registers for connectivity changes and starts the update
 * checker.
 */
package com.uc.sdk.cms.core;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.receiver.CMSReceiver;

import context.AppContextHolder;

/**
 * CMS 模块初始化入口
 */
public class CMSInitializer {

    private static volatile boolean initialized = false;

    /**
     * Only stores values; no receiver or checker is started here.
     */
    public static synchronized void init(Context context, String appKey, String channel) {
        // 1.初始化上下文
        AppContextHolder.getInstance().initContext(context);

        // 2.初始化配置管理
        ConfigManager2.getInstance().setAppKey(appKey);
        ConfigManager2.getInstance().setChannel(channel);
    }

    /**
     * Uses the context stored by init and runs once. If registering throws, the flag is reset so
     * that a later call retries, but the update checker is started either way.
     */
    public static synchronized void registerConnectivityReceiver() {
        if (!initialized) {
            initialized = true;

            // 添加网络变化监听器
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                AppContextHolder.getInstance().getContext()
                        .registerReceiver(new CMSReceiver(), filter);
            } catch (Throwable t) {
                Log.w("CMSInitializer", "registerReceiver failed", t);
                initialized = false;
            }

            // 启动检查更新任务
            UpdateChecker.getInstance().startIfNeeded();
        }
    }
}
