/*
 * Holds a nullable list of image suggestion entries as CMS business data.
 */
package com.alrivik.chat.input.imgsug

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.chat.config.ImageSugData

@Keep
class CmsImageSugConfig : BaseCMSBizData() {
    var list: List<ImageSugData>? = null
}
