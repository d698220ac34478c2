package com.alrivik.feature.study.print.sdk.config;

/**
 * Print orientation
 */
public enum PaperOrientation {
    /**
     * 竖版, 纵向
     */
    PORTRAIT,
    /**
     * 横版
     */
    LANDSCAPE,
    /**
     * 不指定, 交给打印机自适应
     */
    AUTO
}
