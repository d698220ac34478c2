/*
 * Holds a CMS-delivered list of entries mapping content types to CMS keys.
 */
package com.alrivik.feature.video.util

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class WebContentTypeConfig : BaseCMSBizData() {
    var contentTypeList: List<WebContentTypeConfigItem>? = null
}
