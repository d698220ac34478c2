/*
 * Runs an auto-clean test that sets a size on each of five AutoCleanConfig entries: sub1 at 50,
 * sub2 at 900, sub3 at 50 with a keep list, today_1 and today_2 together at 3, and today_3 at 10.
 * AutoCleaner reports a size for each listed directory, and a pass toast shows only when the text
 * of that map equals the expected one.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.storage4.DirectorySizer;

import cn.bririlin.chronos.AutoCleaner;
import cn.bririlin.chronos.ChronosAutoCleanConfig;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.Map;

class CleanTestConfigFactory$3 implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        // Cleared first, as in the other clean tests, so that no cached size from a previous run
        // is used.
        DirectorySizer.sizeCache.clear();
        ArrayList<ChronosAutoCleanConfig.AutoCleanConfig> arrayList = new ArrayList<>();
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig.dataDirList = new ArrayList<>();
        autoCleanConfig.dataDirList.add("/test/sub1");
        autoCleanConfig.size = 50L;
        arrayList.add(autoCleanConfig);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig2 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig2.dataDirList = new ArrayList<>();
        autoCleanConfig2.dataDirList.add("/test/sub2");
        autoCleanConfig2.size = 900L;
        arrayList.add(autoCleanConfig2);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig3 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig3.dataDirList = new ArrayList<>();
        autoCleanConfig3.dataDirList.add("/test/sub3");
        // sub3 gets the same keep list that CleanTestConfigFactory$2 gives sub2, plus a size.
        autoCleanConfig3.keepList = new ArrayList<>();
        autoCleanConfig3.keepList.add("yesterday.*");
        autoCleanConfig3.keepList.add("today_1");
        autoCleanConfig3.size = 50L;
        arrayList.add(autoCleanConfig3);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig4 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig4.dataDirList = new ArrayList<>();
        autoCleanConfig4.dataDirList.add("/test/today_1");
        // One config can list several directories; the expected text reports today_1 and today_2
        // as separate keys.
        autoCleanConfig4.dataDirList.add("/test/today_2");
        autoCleanConfig4.size = 3L;
        arrayList.add(autoCleanConfig4);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig5 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig5.dataDirList = new ArrayList<>();
        autoCleanConfig5.dataDirList.add("/test/today_3");
        autoCleanConfig5.size = 10L;
        arrayList.add(autoCleanConfig5);
        AutoCleaner.getInstance().clean(new ChronosAutoCleanConfig(arrayList), new AutoCleaner.CleanCallback() {
            @Override // cn.bririlin.chronos.AutoCleaner.CleanCallback
            public void onCleaned(Map<String, Long> dataSize) {
                // Exact text match: 110100480 is 21 × 5242880, 99614720 is 19 × 5242880 and
                // 5242880 is one buffer; sub2 and today_3 are expected at 0.
                ToastManager.getInstance().showToast(TextUtils.equals(dataSize.toString(), "{/data/user/0/com.bririlin.browser/test/sub1=110100480, /data/user/0/com.bririlin.browser/test/sub2=0, /data/user/0/com.bririlin.browser/test/sub3=99614720, /data/user/0/com.bririlin.browser/test/today_1=5242880, /data/user/0/com.bririlin.browser/test/today_2=5242880, /data/user/0/com.bririlin.browser/test/today_3=0}") ? "测试通过" : "测试失败", 0);
            }
        });
    }
}
