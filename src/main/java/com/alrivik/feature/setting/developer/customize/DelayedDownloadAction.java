package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;

import devsetting.ActionCallback;

/**
 * "发起单个延时下载[5秒]": the traffic-monitor test download of TrafficHookTestActions, started
 * 5 seconds after the tap.
 */
public final class DelayedDownloadAction implements ActionCallback {
    @Override
    public final void execute() {
        ThreadManager.postDelayed(2, TrafficHookTestActions::downloadTestApk, 5000L);
    }
}
