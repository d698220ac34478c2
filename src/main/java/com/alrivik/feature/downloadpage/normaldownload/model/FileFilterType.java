package com.alrivik.feature.downloadpage.normaldownload.model;

/**
 * The kinds of file the download list can be filtered by.
 */
public enum FileFilterType {
    ALL,
    M3U8,
    VIDEO,
    DOCUMENT,
    APK,
    COMPRESSED_FILE,
    OTHER
}
