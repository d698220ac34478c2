/*
 * Pairs one content type string with a CMS key; either may be null.
 */
package com.alrivik.feature.video.util

import androidx.annotation.Keep

@Keep
class WebContentTypeConfigItem {
    var contentType: String? = null
    var cmsKey: String? = null
}
