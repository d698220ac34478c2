package com.bravadex.android.ad;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * 用于安装动态模块
 */
public interface SplitInstallDelegate {

    /**
     * 获取已经安装成功的模块列表
     */
    Set<String> getInstalledModules();

    /**
     * libName 需要安装的模块名
     * callback 用于输出结果
     */
    void startInstall(@NonNull String libName, @NonNull ISplitInstallResult callback);
}
