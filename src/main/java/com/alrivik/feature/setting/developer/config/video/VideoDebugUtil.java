/*
 * Copies an Apollo library folder into the directory the player loads libraries from.
 * startApolloCopy reads the storage root on a worker thread, then posts a permission request whose
 * callback copies the apollo1 folder under that root. The scan-and-download path reaches the same
 * copy with the unpacked folder.
 */
package com.alrivik.feature.setting.developer.config.video;

import android.os.Looper;

import com.uc.util.base.system.SystemStorage;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.toast.ToastManager;

import math.random.Assertions2;
import app.fileio2.FileUtils2;
import so.loader.LibPathProvider;

import java.io.File;
import java.io.IOException;

public class VideoDebugUtil {
    /**
     * The source must be an existing, non-empty directory, and every failure is reported by toast.
     * After a successful copy, the source is passed to FileUtils2.delete.
     */
    static void copyApolloSo(File file) {
        if (file.exists() && file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                int installedSoVersion = SettingFlags.getInt("2519247797BA400FFDE7E9EFE568F560");
                int initializerVersion = ApolloInitializer.DEFAULT_VALUE;
                // Fails only when both versions are -1. For example, initializer 5 with recorded
                // -1 uses 5; initializer 5 with recorded 7 uses 7; initializer -1 with recorded 7
                // uses 7.
                if (initializerVersion != -1 || installedSoVersion != -1) {
                    // Use the recorded version when it is valid and differs from the initializer's one
                    String soDirPath = (initializerVersion == installedSoVersion || installedSoVersion < 0) ? LibPathProvider.getLibPath(initializerVersion) : LibPathProvider.getLibPath(installedSoVersion);
                    File targetDir = new File(soDirPath);
                    try {
                        FileUtils2.copy(file, targetDir);
                        ToastManager.getInstance().showCommonToast("拷贝成功", 0);
                        FileUtils2.delete(file);
                    } catch (IOException e) {
                        ToastManager.getInstance().showCommonToast("ApolloSo拷贝失败, 请检查存储权限后重试", 0);
                    }
                    return;
                }
                ToastManager.getInstance().showCommonToast("未找到正确的ApolloSo安装目录，请播放视频更新线上so再来替换", 0);
                return;
            }
            ToastManager.getInstance().showCommonToast("源文件不存在, 请检查存储权限后重试", 0);
            return;
        }
        ToastManager.getInstance().showCommonToast("源文件目录不存在，请检查存储权限后重试", 0);
    }

    public static void startApolloCopy() {
        ThreadManager.postToThread(3, new Runnable() {
            @Override
            public void run() {
                // Asserts that this runnable is off the main thread before it reads storage.
                Assertions2.checkCondition(!(Looper.getMainLooper() == Looper.myLooper()), null);
                String storagePath = SystemStorage.getStoragePath();
                ThreadManager.postToThread(2, new ApolloDirPermissionRunnable(storagePath));
            }
        });
    }

}
