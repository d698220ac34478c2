/*
 * Subtitle source kinds: Internal, External, or Invalid.
 */
package com.uc.mirror

enum class VideoCastSubtitleType {
    Internal, External, Invalid
}
