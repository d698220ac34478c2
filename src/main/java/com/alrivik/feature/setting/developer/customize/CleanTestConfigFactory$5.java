/*
 * Runs an auto-clean test that adds modifyTime to the configs: sub1 with size 50 and modifyTime
 * 259200, sub2 with modifyTime 36000 and size 50, and yesterday_1 with today_2 at modifyTime 36000
 * and size 3. A pass toast shows only when the text of the reported map equals the expected one.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.storage4.DirectorySizer;

import cn.bririlin.chronos.AutoCleaner;
import cn.bririlin.chronos.ChronosAutoCleanConfig;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.Map;

class CleanTestConfigFactory$5 implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        // The shared size cache is emptied before the run.
        DirectorySizer.sizeCache.clear();
        ArrayList<ChronosAutoCleanConfig.AutoCleanConfig> arrayList = new ArrayList<>();
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig.dataDirList = new ArrayList<>();
        autoCleanConfig.dataDirList.add("/test/sub1");
        autoCleanConfig.size = 50L;
        // Only this entry uses 259200 while the other two use 36000, and the expected results
        // differ: sub1 is expected at 0, while sub2 still reports 52428800.
        autoCleanConfig.modifyTime = 259200L;
        arrayList.add(autoCleanConfig);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig2 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig2.dataDirList = new ArrayList<>();
        autoCleanConfig2.dataDirList.add("/test/sub2");
        autoCleanConfig2.modifyTime = 36000L;
        autoCleanConfig2.size = 50L;
        arrayList.add(autoCleanConfig2);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig3 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig3.dataDirList = new ArrayList<>();
        autoCleanConfig3.dataDirList.add("/test/yesterday_1");
        autoCleanConfig3.dataDirList.add("/test/today_2");
        autoCleanConfig3.modifyTime = 36000L;
        autoCleanConfig3.size = 3L;
        arrayList.add(autoCleanConfig3);
        AutoCleaner.getInstance().clean(new ChronosAutoCleanConfig(arrayList), new AutoCleaner.CleanCallback() {
            @Override // cn.bririlin.chronos.AutoCleaner.CleanCallback
            public void onCleaned(Map<String, Long> dataSize) {
                // Exact text match with keys in config order: 52428800 is 10 × 5242880,
                // yesterday_1 is one buffer, and sub1 and today_2 are expected at 0.
                ToastManager.getInstance().showToast(TextUtils.equals(dataSize.toString(), "{/data/user/0/com.bririlin.browser/test/sub1=0, /data/user/0/com.bririlin.browser/test/sub2=52428800, /data/user/0/com.bririlin.browser/test/yesterday_1=5242880, /data/user/0/com.bririlin.browser/test/today_2=0}") ? "测试通过" : "测试失败", 0);
            }
        });
    }
}
