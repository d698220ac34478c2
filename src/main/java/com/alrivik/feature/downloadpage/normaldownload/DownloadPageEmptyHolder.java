/*
 * Empty final class with no fields or methods.
 */
package com.alrivik.feature.downloadpage.normaldownload;

public final class DownloadPageEmptyHolder {
}
