/*
 * Empty final class. The singleton constructor takes it as a parameter and is passed null.
 */
package com.alrivik.feature.clouddrive.download;

public final class DownloadManagerMarker {
}
