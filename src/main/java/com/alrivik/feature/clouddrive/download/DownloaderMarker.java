/*
 * Empty final class. CloudDriveDownloader's constructor takes it, is passed null, and does not
 * read it.
 */
package com.alrivik.feature.clouddrive.download;

public final class DownloaderMarker {
}
