/*
 * Runs an auto-clean test with nested targets: sub1 with a size of 50, and the whole /test folder
 * with a size of 50 and sub2 in its keep list. The pass toast shows only when the text of the
 * reported map equals the expected one, which has one key for sub1 and one for /test.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.storage4.DirectorySizer;

import cn.bririlin.chronos.AutoCleaner;
import cn.bririlin.chronos.ChronosAutoCleanConfig;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.Map;

class CleanTestConfigFactory$4 implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        DirectorySizer.sizeCache.clear();
        ArrayList<ChronosAutoCleanConfig.AutoCleanConfig> arrayList = new ArrayList<>();
        new ChronosAutoCleanConfig.AutoCleanConfig();
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig.dataDirList = new ArrayList<>();
        autoCleanConfig.dataDirList.add("/test/sub1");
        autoCleanConfig.size = 50L;
        arrayList.add(autoCleanConfig);
        ChronosAutoCleanConfig.AutoCleanConfig autoCleanConfig2 = new ChronosAutoCleanConfig.AutoCleanConfig();
        autoCleanConfig2.dataDirList = new ArrayList<>();
        // This entry covers /test itself, which contains the sub1 folder of the entry above, so
        // both configs reach the same files.
        autoCleanConfig2.dataDirList.add("/test");
        autoCleanConfig2.keepList = new ArrayList<>();
        autoCleanConfig2.keepList.add("sub2");
        autoCleanConfig2.size = 50L;
        arrayList.add(autoCleanConfig2);
        AutoCleaner.getInstance().clean(new ChronosAutoCleanConfig(arrayList), new AutoCleaner.CleanCallback() {
            @Override // cn.bririlin.chronos.AutoCleaner.CleanCallback
            public void onCleaned(Map<String, Long> dataSize) {
                // 361758720 is 69 × 5242880 and 110100480 is 21 × 5242880; the text must match in
                // full.
                ToastManager.getInstance().showToast(TextUtils.equals(dataSize.toString(), "{/data/user/0/com.bririlin.browser/test/sub1=110100480, /data/user/0/com.bririlin.browser/test=361758720}") ? "测试通过" : "测试失败", 0);
            }
        });
    }
}
