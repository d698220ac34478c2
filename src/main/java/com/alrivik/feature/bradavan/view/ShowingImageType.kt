/*
 * Marks whether an image is shown as a still image or as a GIF.
 */
package com.alrivik.feature.bradavan.view

enum class ShowingImageType {
    IMG,
    GIF
}
