package com.alrivik.feature.selsara.util;

/**
 * 查看页面右侧的按钮样式
 */
public enum RightButtonType {
    // Excel 样式
    EXCEL,

    // Word 样式
    WORD,

    // 证件图片样式
    ID_CARD,

    // 保存图片
    SAVE_IMAGE,

    // 保存 PDF
    SAVE_PDF,
}
