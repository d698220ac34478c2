package com.alrivik.feature.study.main.export;

/**
 * Target file format; it has no value for long images or links.
 */
public enum IExportManager$ExportFileType {
    IMAGE,
    PDF,
    WORD,
    EXCEL,
    PPT;
}
