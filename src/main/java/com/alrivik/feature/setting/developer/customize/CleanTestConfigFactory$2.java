/*
 * Runs one auto-clean test on the test folders. It builds three AutoCleanConfig entries: sub1 with
 * nothing but its folder, sub2 with a keep list, and today_1 alone. It passes them to AutoCleaner
 * and shows a pass toast only when the text of the reported size map equals the expected text.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.storage4.DirectorySizer;

import cn.bririlin.chronos.AutoCleaner;
import cn.bririlin.chronos.ChronosAutoCleanConfig;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.Map;

class CleanTestConfigFactory$2 implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        // Empties the static sizeCache first so that sizes cached by an earlier run are not
        // carried over.
        DirectorySizer.sizeCache.clear();
        ArrayList<ChronosAutoCleanConfig.AutoCleanConfig> arrayList = new ArrayList<>();
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig.dataDirList = new ArrayList<>();
        autoCleanConfig.dataDirList.add("/test/sub1");
        arrayList.add(autoCleanConfig);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig2 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig2.dataDirList = new ArrayList<>();
        autoCleanConfig2.dataDirList.add("/test/sub2");
        autoCleanConfig2.keepList = new ArrayList<>();
        autoCleanConfig2.keepList.add("yesterday.*");
        autoCleanConfig2.keepList.add("today_1");
        arrayList.add(autoCleanConfig2);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig3 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig3.dataDirList = new ArrayList<>();
        autoCleanConfig3.dataDirList.add("/test/today_1");
        arrayList.add(autoCleanConfig3);
        AutoCleaner.getInstance().clean(new ChronosAutoCleanConfig(arrayList), new AutoCleaner.CleanCallback() {
            @Override // cn.bririlin.chronos.AutoCleaner.CleanCallback
            public void onCleaned(Map<String, Long> dataSize) {
                // The match is on the whole toString text, so entry order, full paths and every
                // size must agree; 157286400 is 30 × 5242880 and 99614720 is 19 × 5242880.
                ToastManager.getInstance().showToast(TextUtils.equals(dataSize.toString(), "{/data/user/0/com.bririlin.browser/test/sub1=157286400, /data/user/0/com.bririlin.browser/test/sub2=99614720, /data/user/0/com.bririlin.browser/test/today_1=5242880}") ? "测试通过" : "测试失败", 0);
            }
        });
    }
}
