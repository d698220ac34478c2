package com.bririlin.scank.feature.assetedit.helper

import app.network2.AppInfo

object AssetEditUtils {
    /**
     * Null or empty input returns null; otherwise the result is URL-encoded.
     */
    fun getDropLastUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        // Drop the query part when the url has exactly one '?'
        return url.split("\\?".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
            .let { if (it.size == 2) AppInfo.encodeUrlParam(it[0]) else AppInfo.encodeUrlParam(url) }
    }
}
