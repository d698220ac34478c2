/*
 * Fastjson model for a referenced image; the JSON key "cdnUrl" maps to cdnUrl.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ReferImage {
    @JSONField(name="cdnUrl")
    var cdnUrl: String? = null
}
