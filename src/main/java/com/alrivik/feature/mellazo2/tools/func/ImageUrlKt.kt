/*
 * Appends image-processing query parameters to network image URLs. The parameter string comes from
 * PelreTo.getParam, with a built-in default.
 */
@file:JvmName("ImageUrlKt")

package com.alrivik.feature.mellazo2.tools.func

import cms.PelreTo
import com.ucweb.common.util.network.URLUtil

public fun String.isProcessableUrl(): Boolean =
    URLUtil.isNetworkUrl(this) && !isDriveUrl()
            && !URLUtil.hasQueryParam(this, "Signature")
            && !URLUtil.hasQueryParam(this, "x-oss-process")
            && !URLUtil.hasQueryParam(this, "image_process")

public fun String.withBigImageParams(): String {
    if (!isProcessableUrl()) return this
    val params = PelreTo.getParam("img_web_url_big_params", "image_process=format,webp/resize,w_1200")
    // With a '?' already present the params are joined by '&', otherwise by '?'. E.g. under the
    // default, a URL ending a.png?x=1 gets &image_process=format,webp/resize,w_1200 appended,
    // while one ending a.png gets ?image_process=… instead.
    return if (contains("?") && !contains(params))
        "$this&$params"
    else "$this?$params"
}

public fun String.withSmallImageParams(): String {
    if (!isProcessableUrl()) return this
    val params = PelreTo.getParam("img_web_url_small_params", "image_process=format,webp/resize,w_350")
    return if (contains("?") && !contains(params)) "$this&$params"
    else "$this?$params"
}

/**
 * Any occurrence of "drive" or "fid=" anywhere in the URL counts, whether in the host, the path or
 * the query.
 */
public fun String.isDriveUrl(): Boolean {
    return URLUtil.isNetworkUrl(this) && (contains("drive") || contains("fid="))
}

/** Call form of [String.withBigImageParams] that takes the URL as an argument. */
@JvmName("withBigImageParamsOf")
public fun withBigImageParams(url: String): String = url.withBigImageParams()
