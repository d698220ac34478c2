package com.alrivik.feature.study.main.export;

/**
 * 导出样式
 * normal: 默认导出
 * bigImage: 大图导出
 * doc: 文档样式导出
 * assetDoc: 资产文档导出
 */
public enum IExportManager$ExportStyleType {
    /**
     * NORMAL is the default style.
     */
    NORMAL,
    BIG_IMAGE,
    NORMAL_DOC,
    ASSET_DOC
}
