/*
 * Empty type for DownloadServiceConnector's package-private constructor parameter, which the
 * constructor ignores.
 */
package com.alrivik.feature.clouddrive.download;

public final class DownloadServiceToken {
}
