/*
 * CMS business data: nullable type lists that stay null until filled, and disableEdge, false by
 * default; @Keep stops code shrinking from removing it.
 */
package com.alrivik.feature.video.player

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class WebHpMemberPelreTo : BaseCMSBizData() {
    var memberType: List<String>? = null
    var memberStatus: List<String>? = null
    var videoContentType: List<String>? = null
    var disableEdge = false
}
