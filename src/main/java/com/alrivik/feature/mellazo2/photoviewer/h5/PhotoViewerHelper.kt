package com.alrivik.feature.mellazo2.photoviewer.h5

/** The bar and editor helpers of the common photo viewer live in PhotoViewerProvider. */
typealias PhotoViewerHelper = PhotoViewerProvider
