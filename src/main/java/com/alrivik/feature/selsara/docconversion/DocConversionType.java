/*
 * Lists five document kinds, matching the five extension families that
 * DocConversionRequest.getConvertType distinguishes.
 */
package com.alrivik.feature.selsara.docconversion;

public enum DocConversionType {
    PIC,
    PDF,
    WORD,
    EXCEL,
    PPT
}
