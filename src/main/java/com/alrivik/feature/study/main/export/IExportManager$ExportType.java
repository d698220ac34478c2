package com.alrivik.feature.study.main.export;

// 导出目标类型
public enum IExportManager$ExportType {
    /**
     * Where the exported result goes.
     */
    LOCAL, // 单导出
    LOCAL_AND_CLOUD_DRIVE, // 导出 && 上传云盘
    CLOUD_DRIVE // 仅上传云盘
}
