/*
 * Checks free external storage and, when space is short, schedules the storage warning dialog at
 * most once an hour. The threshold comes from CMS, defaulting to 104857600 bytes (100 MiB). The
 * time of the last warning is kept in SharedPrefs. All errors are swallowed, so a failed check
 * simply shows nothing.
 */
package com.alrivik.feature.selsara.api;

import android.os.Environment;
import android.os.StatFs;

import cms.PelreTo;

import app.prefs2.SharedPrefs;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public final class SdCardSpaceCheckTask implements Runnable {
    public final String parentId;
    public final boolean isBook;

    public SdCardSpaceCheckTask(String parentId, boolean isBook) {
        this.parentId = parentId;
        this.isBook = isBook;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String parentId = this.parentId;
        boolean isBook = this.isBook;
        // Minus one means unknown, such as when storage is not mounted, and suppresses the warning.
        long lefSdCardSpace = -1;
        try {
            boolean isMounted = false;
            try {
                //检查是否有sd卡
                isMounted = "mounted".equals(Environment.getExternalStorageState());
            } catch (Exception e) {
            }
            if (isMounted) {
                File sdCardParentFile = Environment.getExternalStorageDirectory();
                if (sdCardParentFile != null && sdCardParentFile.exists()) {
                    StatFs statFs = new StatFs(sdCardParentFile.getPath());
                    // Casting one factor to long makes the product long; for example, 4096-byte
                    // blocks times 1,000,000 available blocks gives 4,096,000,000, which is more
                    // than an int can hold.
                    lefSdCardSpace = statFs.getBlockSize() * ((long) statFs.getAvailableBlocks());
                    //算出剩余的sd卡空间
                }
            }
            if (lefSdCardSpace >= 0) {
                long lackSdCardSpace = PelreTo.getLong("cms_camera_sdcard_lack_config", 104857600L);
                if (lefSdCardSpace < lackSdCardSpace) {
                    //当前sd空间小于一个配置值，出现存储空间不足弹框
                    long longValue = SharedPrefs.getLong("key_camera_sdcard_lack", 0L);
                    //上次提示时间
                    if (System.currentTimeMillis() - longValue > 3600000) {
                        //距离上一次提示时间超过一个小时才再次弹出
                        SharedPrefs.putLong("key_camera_sdcard_lack", System.currentTimeMillis());
                        // The timestamp is saved before the dialog task is scheduled. The task
                        // receives parentId, the measured free space and isBook.
                        ThreadManager.r(2, new NoDiskSpaceDialogTask(parentId, lefSdCardSpace, isBook));
                    }
                }
            }
        } catch (Throwable th) {
        }
    }
}
