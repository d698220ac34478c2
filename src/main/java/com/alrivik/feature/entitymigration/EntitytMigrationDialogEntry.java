package com.alrivik.feature.entitymigration;

/**
 * Why the main dialog was shown; only reported to statistics.
 */
public enum EntitytMigrationDialogEntry {
    request,    // 接口拉去
    subDialog,  // 二次确认弹窗中点击关键词
    webDialog,  // 协议详情弹窗关闭后
    local,      // 本地缓存读取
}
