/*
 * Names a set of image formats, plus an UNKNOWN value.
 */
package com.alrivik.feature.bradavan.util

enum class ImageType {
    UNKNOWN, GIF, JPEG, PNG, WEBP, HEVC, BPG, AVIF
}
