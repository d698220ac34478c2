/*
 * Subtitle download states: finished, still downloading, or Invalid.
 */
package com.uc.mirror

enum class VideoCastSubtitleDownloadStatus {
    Complete,
    Downloading,
    Invalid
}
