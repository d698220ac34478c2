package com.alrivik.feature.study.main.export;

/**
 * Kind of content being exported, image or text.
 */
public enum IExportManager$ExportDataType {
    IMAGE,
    TEXT
}
