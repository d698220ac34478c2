/*
 * Lists the download states of a subtitle used while casting.
 */
package com.alrivik.feature.video.proj.flutter

enum class VideoCastSubtitleDownloadStatus {
    Complete,
    Downloading,
    Invalid
}
