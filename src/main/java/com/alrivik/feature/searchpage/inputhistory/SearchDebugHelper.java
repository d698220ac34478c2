/*
 * Returns true when either the debug mode flag is set or the release config marks a dev release.
 */
package com.alrivik.feature.searchpage.inputhistory;

import com.alrivik.config.ReleaseConfig;

import flags.FeatureFlags;

/**
 * 搜索调试助手类
 * 提供调试模式检测等功能
 */
public class SearchDebugHelper {

    /**
     * 检查是否为调试构建
     * @return true表示为调试模式或开发版本
     */
    public static boolean isDebugBuild() {
        return FeatureFlags.debugMode || ReleaseConfig.isDevRelease();
    }
}
