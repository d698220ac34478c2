/*
 * CMS entry holding two string switches and the fallback apollo strings; a switch is on only when
 * its value is exactly "1", so null reads as off.
 */
package com.uc.wamafeature.remotefeature

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class WebPlayerApolloStrCmsData : BaseCMSBizData() {
    var enable: String? = null
    var enableEndSmart: String? = null
    var apolloStrData: WebPlayerApolloStrData? = null
    companion object {
        private const val CMS_ENABLE = "1"
    }
    fun isEnable(): Boolean {
        return CMS_ENABLE == enable
    }
    fun isEnableEndSmart(): Boolean {
        return CMS_ENABLE == enableEndSmart
    }

}
