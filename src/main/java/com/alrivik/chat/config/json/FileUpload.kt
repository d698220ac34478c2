/*
 * Upload settings: image and document limits, plus host and biz id strings for review and upload.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class FileUpload {
    var image: Image? = null
    var document: Document? = null
    var review_host: String? = null
    var review_biz_id: String? = null
    var upload_host: String? = null
    var sub_host: String? = null
    var upload_biz_id: String? = null
}
