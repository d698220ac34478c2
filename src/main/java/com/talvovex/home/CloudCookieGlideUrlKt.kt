/*
 * Extends String to build a GlideUrl whose Cookie header is the cloud drive cookie from
 * CloudDriveCookieModel.getCookie(0), read once when the url is built.
 */
package com.talvovex.home

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alrivik.feature.clouddrive.CloudDriveCookieModel

/**
 * GlideUrl with the Cloud Drive Cookie header.
 */
fun String.toCookieGlideUrl(): GlideUrl {
    val headers = LazyHeaders.Builder()
        .addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0))
        .build()
    return GlideUrl(this, headers)
}
