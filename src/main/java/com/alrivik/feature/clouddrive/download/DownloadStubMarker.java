/*
 * Empty final class with no fields or methods and only the default constructor.
 */
package com.alrivik.feature.clouddrive.download;

public final class DownloadStubMarker {
}
