package com.alrivik.feature.study.print.sdk.data;

/**
 * Printable data types
 */
public enum PrinterDataType {

    /** 位图                */
    BITMAP,

    /** JPEG文件            */
    JPEG_CONTENT_URI,
    /**
     * The three JPEG variants differ only in how the source is addressed: content URI, file URI or
     * plain path. The PDF entries follow the same pattern.
     */
    JPEG_FILE_URI,
    JPEG_FILE,

    /** PDF文件             */
    PDF_CONTENT_URI,
    PDF_FILE_URI,
    PDF_FILE,
}
