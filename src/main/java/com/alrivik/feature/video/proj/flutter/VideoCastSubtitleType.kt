/*
 * Lists the kinds of subtitle used while casting, internal or external.
 */
package com.alrivik.feature.video.proj.flutter

enum class VideoCastSubtitleType {
    Internal,
    External,
    Invalid
}
