/*
 * Bit flags combined by bitwise OR and tested against the integer setting cps_pfc in
 * PrefetchHelper.
 */
package com.uc.compass.preheat;

public @interface PrefetchConfig {
    /**
     * 默认：同时启用以下两项
     */
    int DEFAULT = 0x1 | 0x2;
    /**
     * 启用 Manifest 主资源预下载
     */
    int ENABLE_PREFETCH_MAIN_RESOURCE_VIA_MANIFEST = 0x1;
    /**
     * 启用动态数据预下载
     */
    int ENABLE_DEEP_DATA_PREFETCH = 0x2;
}
