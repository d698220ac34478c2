/*
 * Bundles optional viewer hooks: enter-animation end, exit, loading an image source into an
 * ImageView, and integer alpha changes.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.widget.ImageView

data class CommonPhotoCallback(
    val onEnterAnimationEnd: (() -> Unit)? = null,
    val onExit: (() -> Unit)? = null,
    val imageLoader: ((ImageView, ImageSource) -> Unit)? = null,
    val onIntAlphaChange: ((Int) -> Unit)? = null
)
