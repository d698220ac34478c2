/*
 * Declares no members; SingleDownloadManager's constructor accepts one and ignores it.
 */
package com.alrivik.feature.clouddrive.download.single;

public final class SingleDownloadConfig {
}
