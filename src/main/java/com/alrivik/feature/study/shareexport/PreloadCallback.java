package com.alrivik.feature.study.shareexport;

/**
 * Callback for the export data preload of a share-export request. ShareExportRequestConfig accepts
 * one but does not keep it, and its builder passes none.
 */
public interface PreloadCallback {
}
