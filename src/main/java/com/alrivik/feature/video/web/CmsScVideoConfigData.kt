/*
 * Holds a CMS switch and the ordered rule list used by ScVideoApolloResolver. enable counts only
 * when it equals the string "1", so null means off.
 */
package com.alrivik.feature.video.web

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class CmsScVideoConfigData : BaseCMSBizData() {

    var enable: String? = null
    var apolloStrList: List<CmsScVideoConfigItemData>? = null

    fun isEnable(): Boolean {
        return enable == "1"
    }
}
