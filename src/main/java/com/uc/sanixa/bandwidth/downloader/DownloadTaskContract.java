package com.uc.sanixa.bandwidth.downloader;

/**
 * Marker interface with no methods.
 */
public interface DownloadTaskContract {}
