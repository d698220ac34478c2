/*
 * Opens the SelsaRaDbManager database with the application context once the scan-finished callback
 * fires.
 */
package com.alrivik.startup.impl;

import app.context2.AppContextHolder;
import app.quarovel.SelsaRaDbManager;
import app.provider.ScanFinishListener;

/**
 * 回调时打开相机素材数据库。
 */
public final class ServiceWarmupTask implements ScanFinishListener {

    @Override
    public void onFinished() {
        SelsaRaDbManager.getInstance().openDatabase(AppContextHolder.getAppContext());
    }
}
