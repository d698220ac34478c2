package com.alrivik.feature.mellazo2.photoviewer.h5

/** Makes an image url from a page openable on its own: a scheme-relative url ("//host/...") gets https. */
object CommentObserver {
    fun resolveUrl(url: String?): String? = if (url != null && url.startsWith("//")) "https:$url" else url
}
