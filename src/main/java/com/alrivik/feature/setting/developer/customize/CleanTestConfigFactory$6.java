/*
 * Runs an auto-clean test that mixes keep lists with size and modifyTime: sub1 keeps yesterday_0
 * with size 50 and modifyTime 1, and sub2 keeps yesterday.* with modifyTime 36000 and size 50. A
 * pass toast shows only when the text of the reported map equals the expected one.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.storage4.DirectorySizer;

import cn.bririlin.chronos.AutoCleaner;
import cn.bririlin.chronos.ChronosAutoCleanConfig;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.Map;

class CleanTestConfigFactory$6 implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        DirectorySizer.sizeCache.clear();
        ArrayList<ChronosAutoCleanConfig.AutoCleanConfig> arrayList = new ArrayList<>();
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig.dataDirList = new ArrayList<>();
        autoCleanConfig.dataDirList.add("/test/sub1");
        autoCleanConfig.keepList = new ArrayList<>();
        // A plain name here, while the keep entry for sub2 is written yesterday.*.
        autoCleanConfig.keepList.add("yesterday_0");
        autoCleanConfig.size = 50L;
        autoCleanConfig.modifyTime = 1L;
        arrayList.add(autoCleanConfig);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig2 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig2.dataDirList = new ArrayList<>();
        autoCleanConfig2.dataDirList.add("/test/sub2");
        autoCleanConfig2.modifyTime = 36000L;
        autoCleanConfig2.size = 50L;
        autoCleanConfig2.keepList = new ArrayList<>();
        autoCleanConfig2.keepList.add("yesterday.*");
        arrayList.add(autoCleanConfig2);
        AutoCleaner.getInstance().clean(new ChronosAutoCleanConfig(arrayList), new AutoCleaner.CleanCallback() {
            @Override // cn.bririlin.chronos.AutoCleaner.CleanCallback
            public void onCleaned(Map<String, Long> dataSize) {
                // Exact text match: 110100480 is 21 × 5242880, and sub2 is expected at 0.
                ToastManager.getInstance().showToast(TextUtils.equals(dataSize.toString(), "{/data/user/0/com.bririlin.browser/test/sub1=110100480, /data/user/0/com.bririlin.browser/test/sub2=0}") ? "测试通过" : "测试失败", 0);
            }
        });
    }
}
