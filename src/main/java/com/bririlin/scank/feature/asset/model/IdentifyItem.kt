/*
 * Serializable item with up to two image paths, each with a URL and cookie; setOssUrl stores an
 * upload URL in one of the two slots.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable
import network.RequestIdGenerator as IdGenerator

@Serializable
class IdentifyItem {
    val id: String = IdGenerator.generate()
    var imagePath: String? = null
    var secondImagePath: String? = null

    var url: String? = null
    var cookie: String? = null
    var secondUrl: String? = null
    var secondCookie: String? = null

    var name: String? = null
    var ext: String? = null

    fun setOssUrl(url: String?, key: String?) {
        // Acts only when both image paths are set and url is non-empty; otherwise nothing changes.
        if (!imagePath.isNullOrEmpty() && !secondImagePath.isNullOrEmpty()) {
            if (url.isNullOrEmpty()) {
                return
            }
            // Any key other than imagePath, including null, fills secondUrl.
            if (key == imagePath)
                this.url = url
            else
                this.secondUrl = url
        }
    }
}
