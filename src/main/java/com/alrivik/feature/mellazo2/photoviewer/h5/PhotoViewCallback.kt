/*
 * Holds an optional no-argument function, null by default, for when the enter animation ends.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

data class PhotoViewCallback(
    val onEnterAnimationEnd: (() -> Unit)? = null
)
