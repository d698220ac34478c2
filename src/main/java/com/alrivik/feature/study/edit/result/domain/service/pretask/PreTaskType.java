package com.alrivik.feature.study.edit.result.domain.service.pretask;

/**
 * 数据前采
 */
public enum PreTaskType {
    /**
     * OCR文字识别
     */
    OCR,
}
