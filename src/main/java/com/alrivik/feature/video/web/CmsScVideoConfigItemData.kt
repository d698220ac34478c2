/*
 * One rule that matches a content type and an sc name to an apolloStr.
 */
package com.alrivik.feature.video.web

import androidx.annotation.Keep

@Keep
class CmsScVideoConfigItemData {

    var contentTypes: String? = null
    var scName: String? = null
    var apolloStr: String? = null
    var disableEdge: String? = null

    private fun getContentTypeList(): List<String>? {
        return contentTypes?.split(",")
    }

    /**
     * "Unknown" is mapped to "Default", then compared case-insensitively with each comma-split
     * entry without trimming, so "a, b" holds " b". Null contentTypes gives false.
     */
    fun hasContentType(contentType: String?): Boolean {
        val targetContentType = if ("Unknown" == contentType) {
            "Default"
        } else {
            contentType
        }
        return getContentTypeList()?.any { it.equals(targetContentType, ignoreCase = true) } ?: false
    }

    /**
     * Only the exact string "1" disables edge; null or any other value does not.
     */
    fun isDisableEdge(): Boolean {
        return disableEdge == "1"
    }
}
