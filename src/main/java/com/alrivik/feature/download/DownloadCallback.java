package com.alrivik.feature.download;

/**
 * The download listener under the name the download service's clients give it.
 */
public interface DownloadCallback extends DownloadListener2 {
}
