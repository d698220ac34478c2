/*
 * Runs an auto-clean test with modifyTime 36000 and no size set on any config: sub1 with an empty
 * keep list, sub2 keeping yesterday.*, and yesterday_1 with today_2 in one config. A pass toast
 * shows only when the text of the reported map equals the expected one.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.storage4.DirectorySizer;

import cn.bririlin.chronos.AutoCleaner;
import cn.bririlin.chronos.ChronosAutoCleanConfig;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.Map;

class CleanTestConfigFactory$7 implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        // Emptied first so that cached sizes from an earlier test are not reused.
        DirectorySizer.sizeCache.clear();
        ArrayList<ChronosAutoCleanConfig.AutoCleanConfig> arrayList = new ArrayList<>();
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig.dataDirList = new ArrayList<>();
        autoCleanConfig.dataDirList.add("/test/sub1");
        // An empty keep list rather than none, unlike the third config, which sets no keepList at
        // all.
        autoCleanConfig.keepList = new ArrayList<>();
        autoCleanConfig.modifyTime = 36000L;
        arrayList.add(autoCleanConfig);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig2 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig2.dataDirList = new ArrayList<>();
        autoCleanConfig2.dataDirList.add("/test/sub2");
        autoCleanConfig2.modifyTime = 36000L;
        autoCleanConfig2.keepList = new ArrayList<>();
        autoCleanConfig2.keepList.add("yesterday.*");
        arrayList.add(autoCleanConfig2);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig3 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig3.dataDirList = new ArrayList<>();
        autoCleanConfig3.dataDirList.add("/test/yesterday_1");
        autoCleanConfig3.dataDirList.add("/test/today_2");
        autoCleanConfig3.modifyTime = 36000L;
        arrayList.add(autoCleanConfig3);
        AutoCleaner.getInstance().clean(new ChronosAutoCleanConfig(arrayList), new AutoCleaner.CleanCallback() {
            @Override // cn.bririlin.chronos.AutoCleaner.CleanCallback
            public void onCleaned(Map<String, Long> dataSize) {
                // Exact text match: sub1 is expected at 52428800 (10 × 5242880), yesterday_1 at
                // one buffer, and sub2 and today_2 at 0; CleanTestConfigFactory$5, which adds
                // sizes, expects sub1 at 0 instead.
                ToastManager.getInstance().showToast(TextUtils.equals(dataSize.toString(), "{/data/user/0/com.bririlin.browser/test/sub1=52428800, /data/user/0/com.bririlin.browser/test/sub2=0, /data/user/0/com.bririlin.browser/test/yesterday_1=5242880, /data/user/0/com.bririlin.browser/test/today_2=0}") ? "测试通过" : "测试失败", 0);
            }
        });
    }
}
