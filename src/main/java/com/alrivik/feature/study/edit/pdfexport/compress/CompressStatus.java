package com.alrivik.feature.study.edit.pdfexport.compress;

/**
 * @Description:压缩后状态
 */
public enum CompressStatus {

    NOT_SET,//未设置
    COMPRESS_LOW,//低压缩（高分辨率）
    COMPRESS_MIDDLE,//中压缩（中分辨率）
    /**
     * Uncompressed output; NOT_SET marks that no choice has been made yet.
     */
    ORIGIN;
}
